/*
 * Creates a playlist from media ID strings and reports the result through a callback. A blank name
 * or an empty list fails at once on the caller's thread. Otherwise the work runs in
 * viewModelScope, so onComplete comes later.
 */
package com.pelrazo.app.ui.player

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelrazo.app.feature.library.domain.PlaylistUseCases
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * 当前播放列表面板 ViewModel
 */
class CurrentPlaylistPanelViewModel(
    val playlistRepository: PlaylistUseCases // 歌单仓库，用于创建歌单并添加歌曲
) : ViewModel() {

    /**
     * 使用歌曲 ID 列表创建新歌单
     * @param name 歌单名称
     * @param mediaIds 歌曲 ID 列表（字符串形式）
     * @param onComplete 完成回调，通知是否创建成功
     */
    fun createPlaylistWithMediaIds(name: String, mediaIds: List<String>, onComplete: (Boolean) -> Unit) {
        if (name.isBlank()) {
            onComplete(false)
            return
        }
        if (mediaIds.isEmpty()) {
            onComplete(false)
            return
        }
        viewModelScope.launch {
            try {
                // 将字符串 ID 转为 Long，跳过非数字 ID
                val songIds = mediaIds.mapNotNull { it.toLongOrNull() }
                if (songIds.isEmpty()) {
                    onComplete(false)
                    return@launch
                }
                // The name is trimmed, so " Mix " is saved as "Mix". All-whitespace names were
                // already rejected above.
                val playlistId = playlistRepository.createPlaylist(name.trim())
                playlistRepository.addSongsToPlaylist(playlistId, songIds)
                onComplete(true)
            } catch (e: Exception) {
                Timber.e(e, "创建歌单失败")
                onComplete(false)
            }
        }
    }
}
