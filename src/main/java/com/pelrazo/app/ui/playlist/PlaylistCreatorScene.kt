/*
 * Dialog for creating an empty playlist. The user types a name, and the create button calls
 * PlaylistUseCases.createPlaylist with the trimmed name, then pops the dialog off the navigation
 * path. The name and a creating flag live in remembered Compose state. The flag disables the
 * button once it is pressed, so one dialog creates at most one playlist.
 */
package com.pelrazo.app.ui.playlist

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pelrazo.app.feature.library.domain.PlaylistUseCases
import com.pelrazo.app.navkit.path.LocalNavigationPath
import com.pelrazo.app.navkit.scene.DialogScene
import com.pelrazo.app.ui.dialog.cancelText
import com.pelrazo.app.ui.dialog.createEmptyOnlyText
import com.pelrazo.app.ui.dialog.createPlaylistTitle
import com.pelrazo.app.ui.dialog.playlistNameLabel
import com.pelrazo.app.ui.dialog.playlistNamePlaceholder
import com.pelrazo.app.ui.dialog.playlistNameSupporting
import kotlinx.coroutines.launch
import org.koin.compose.koinInject

/**
 * 新建歌单弹窗：输入名称后创建空歌单。
 */
class PlaylistCreatorScene : DialogScene() {

    @Composable
    override fun DialogContent() {
        val path = LocalNavigationPath.current
        val playlistUseCases = koinInject<PlaylistUseCases>()
        // The scope is tied to this composition, so leaving the dialog cancels a create coroutine
        // that has not finished.
        val scope = rememberCoroutineScope()
        var name by remember { mutableStateOf("") }
        // Set before the coroutine starts and never cleared, since the dialog closes once creation
        // finishes.
        var creating by remember { mutableStateOf(false) }

        // Takes 90% of the available width, with 24 dp rounded corners.
        Surface(
            modifier = Modifier.fillMaxWidth(0.9f),
            shape = RoundedCornerShape(24.dp),
            color = MaterialTheme.colorScheme.surfaceContainerHigh,
        ) {
            Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                createPlaylistTitle()
                OutlinedTextField(
                    value = name,
                    onValueChange = { name = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = playlistNameLabel,
                    placeholder = playlistNamePlaceholder,
                    supportingText = playlistNameSupporting,
                    singleLine = true,
                )
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp, androidx.compose.ui.Alignment.End)) {
                    // Cancel pops immediately and creates nothing.
                    TextButton(onClick = { path.popTop() }, content = cancelText)
                    // 创建完成后才关闭弹窗
                    Button(
                        onClick = {
                            creating = true
                            scope.launch {
                                // Example: "  Road  " is saved as "Road"; a name of only spaces
                                // never reaches this point because isNotBlank keeps the button
                                // disabled.
                                playlistUseCases.createPlaylist(name.trim())
                                path.popTop()
                            }
                        },
                        enabled = name.isNotBlank() && !creating,
                        content = createEmptyOnlyText,
                    )
                }
            }
        }
    }
}
