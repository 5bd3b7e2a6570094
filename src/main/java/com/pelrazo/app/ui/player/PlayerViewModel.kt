/*
 * Thin UI bridge to PlayerUseCases that turns a song list and a start song into a
 * PlayerAction.UpdateList keyed by mediaStoreId strings.
 */
package com.pelrazo.app.ui.player

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelrazo.app.common.entity.Song
import com.pelrazo.app.feature.player.domain.PlayerUseCases
import com.pelrazo.app.player.api.PlayerAction
import kotlinx.coroutines.launch

/**
 * 界面使用的播放器入口，由 MainActivity 通过 [LocalPlayerViewModel] 提供。
 */
class PlayerViewModel(private val player: PlayerUseCases) : ViewModel() {

    /** 以 list 为播放队列，从 song 开始 */
    fun updatePlaylistWithSongs(list: List<Song>, song: Song, isPlaying: Boolean) {
        // Launched in viewModelScope, so the call returns at once and callers on the UI thread do
        // not wait for the player.
        viewModelScope.launch {
            player.doAction(PlayerAction.UpdateList(
                trackList = list.map { it.mediaStoreId.toString() },
                startId = song.mediaStoreId.toString(),
                isPlaying = isPlaying
            ))
        }
    }
}

/**
 * Reading this without a provider throws, so a missing CompositionLocalProvider fails at first
 * use.
 */
val LocalPlayerViewModel = staticCompositionLocalOf<PlayerViewModel> { error("No PlayerViewModel provided") }
