/*
 * Playlist tab that lists each playlist from the activity-scoped HomeViewModel with its name and
 * song count, and shows a hint text when there are none. Each row looks up its own count from
 * PlaylistUseCases, so the list and the counts update independently of each other.
 */
package com.pelrazo.app.ui.home.page

import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.pelrazo.app.feature.library.domain.PlaylistUseCases
import com.pelrazo.app.storage.impl.entity.PlaylistEntity
import com.pelrazo.app.ui.home.HomeViewModel
import com.pelrazo.app.ui.theme.LayoutTokens
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/** 歌单页：每个歌单的名称与歌曲数 */
@Composable
fun PlaylistPage() {
    val activity = LocalActivity.current as? ComponentActivity
        ?: error("LocalActivity is not a ComponentActivity")
    // Uses the same activity owner as HomeScreen, so this reads the HomeViewModel instance
    // HomeScreen already holds rather than creating a new one.
    val homeViewModel = koinViewModel<HomeViewModel>(viewModelStoreOwner = activity)
    val playlists by homeViewModel.playlists.collectAsStateWithLifecycle()

    Column(Modifier.fillMaxSize().statusBarsPadding().padding(top = LayoutTokens.musicHeaderTopPadding)) {
        Text(
            "歌单",
            style = MaterialTheme.typography.headlineMedium,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = LayoutTokens.musicHeaderHorizontalPadding),
        )
        // The hint appears above the LazyColumn, which is still composed and simply has no items
        // in that case.
        if (playlists.isEmpty()) {
            Text(
                "还没有歌单",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(LayoutTokens.musicHeaderHorizontalPadding),
            )
        }
        LazyColumn(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top) {
            // Rows are keyed by playlistId so each row keeps its state when the list changes
            // order; a null id falls back to key 0.
            items(playlists, key = { it.playlistId ?: 0L }) { PlaylistRow(it) }
        }
    }
}

@Composable
private fun PlaylistRow(playlist: PlaylistEntity) {
    val playlistUseCases = koinInject<PlaylistUseCases>()
    // remember keyed on playlistId builds the count flow once per playlist; without it each
    // recomposition would create a new flow and restart collection. collectAsState shows 0 until
    // the first count arrives.
    val count by remember(playlist.playlistId) { playlistUseCases.songCount(playlist.playlistId ?: 0L) }
        .collectAsState(0)
    // The transparent container lets the home background show through behind each row.
    ListItem(
        headlineContent = { Text(playlist.playlistName) },
        supportingContent = { Text("$count 首") },
        colors = androidx.compose.material3.ListItemDefaults.colors(containerColor = Color.Transparent),
    )
}
