/*
 * Full-screen song search. The typed keyword feeds SongUseCases.searchSongs, and the results list
 * below updates as that flow emits. Tapping a row replaces the player queue with the current
 * results, starting at that song. A back arrow pops the scene off the navigation path.
 */
package com.pelrazo.app.ui.search

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pelrazo.app.feature.library.domain.SongUseCases
import com.pelrazo.app.navkit.path.LocalNavigationPath
import com.pelrazo.app.navkit.scene.Scene
import com.pelrazo.app.ui.player.LocalPlayerViewModel
import org.koin.compose.koinInject

/**
 * 搜索：按标题或歌手查找歌曲，点一首即以搜索结果为队列播放。
 */
class SearchScene : Scene() {

    @Composable
    override fun Content() {
        val path = LocalNavigationPath.current
        val songUseCases = koinInject<SongUseCases>()
        // Taken from the composition local, so this fails if no PlayerViewModel was provided above
        // the scene.
        val playerViewModel = LocalPlayerViewModel.current
        var keyword by remember { mutableStateOf("") }
        // remember(keyword) builds a new search flow only when the keyword changes; each keystroke
        // restarts collection, and the previous results stay on screen until the new flow emits.
        val results by remember(keyword) { songUseCases.searchSongs(keyword) }.collectAsState(emptyList())

        Surface(Modifier.fillMaxSize()) {
            Column(Modifier.fillMaxSize().statusBarsPadding()) {
                Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    // Back only pops this scene; the keyword is kept in plain remember and is lost
                    // when the scene leaves.
                    IconButton(onClick = { path.popTop() }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回")
                    }
                    OutlinedTextField(
                        value = keyword,
                        onValueChange = { keyword = it },
                        modifier = Modifier.weight(1f),
                        placeholder = { Text("搜索歌曲或歌手") },
                        singleLine = true,
                    )
                }
                // A click passes the whole current results list, so the queue matches what is
                // shown, and isPlaying true starts playback at once.
                LazyColumn(Modifier.fillMaxSize()) {
                    // Rows are keyed by mediaStoreId, the same id the player queue is built from.
                    items(results, key = { it.mediaStoreId }) { song ->
                        ListItem(
                            headlineContent = { Text(song.displayName) },
                            supportingContent = { Text(song.artist) },
                            modifier = Modifier.clickable { playerViewModel.updatePlaylistWithSongs(results, song, true) },
                        )
                    }
                }
            }
        }
    }
}
