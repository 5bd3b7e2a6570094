/*
 * Holds the song menu dialogs' icons, titles, text-field slots and button labels as top-level
 * composable lambda values. Each one resolves its string resources only when invoked during
 * composition, so it keeps no state of its own. Because these are top-level vals, every call site
 * reuses the same lambda instance. The RowScope receivers fit button content slots, and the plain
 * lambdas fit icon, title and label slots.
 */
package com.pelrazo.app.ui.dialog

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.PlaylistAdd
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.LibraryMusic
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.pelrazo.app.R

// SongMenuScene 的关闭图标
internal val closeIconLambda: @Composable () -> Unit = { Icon(Icons.Default.Close, stringResource(R.string.close), tint = MaterialTheme.colorScheme.onSurfaceVariant) }

// 新建歌单按钮内容：图标 + 文字
internal val createPlaylistLabel: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.Add, null, Modifier.size(18.dp))
    Spacer(Modifier.width(6.dp))
    Text(stringResource(R.string.create_playlist))
}
/**
 * Cancel button text; it reads the same resource as cancelText below.
 */
internal val cancelRowText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.cancel)) }

// 居中显示的音乐库图标
internal val libraryMusicIcon: @Composable () -> Unit = {
    Box(contentAlignment = Alignment.Center) {
        // A null content description marks this icon as decorative, and the Box centers it within
        // its slot.
        Icon(Icons.Default.LibraryMusic, null, tint = MaterialTheme.colorScheme.secondary)
    }
}

// 加入歌单对话框标题
internal val addToPlaylistTitle: @Composable () -> Unit = { DialogTitle(stringResource(R.string.add_to_playlist), stringResource(R.string.playlist_picker_subtitle), Icons.AutoMirrored.Default.PlaylistAdd) }

// 新建歌单对话框标题，以及歌单名称输入框的 label / placeholder / supporting 文字
internal val createPlaylistTitle: @Composable () -> Unit = { DialogTitle(stringResource(R.string.create_playlist), stringResource(R.string.create_playlist_auto_add_subtitle), Icons.Default.Add) }
/**
 * The text field's label slot shows one string resource wrapped in Text.
 */
internal val playlistNameLabel: @Composable () -> Unit = { Text(stringResource(R.string.playlist_name_label)) }
internal val playlistNamePlaceholder: @Composable () -> Unit = { Text(stringResource(R.string.playlist_name_placeholder)) }
/**
 * Hint text shown beneath the playlist name field.
 */
internal val playlistNameSupporting: @Composable () -> Unit = { Text(stringResource(R.string.playlist_name_supporting)) }

// 新建歌单对话框的按钮文字
internal val createEmptyOnlyText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.create_empty_only)) }
/**
 * Its RowScope receiver lets it be passed straight to a button's content slot.
 */
internal val createAndAddText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.create_and_add)) }
/**
 * Same content as cancelRowText, kept as a separate value for the create playlist dialog.
 */
internal val cancelText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.cancel)) }
