/*
 * Turns PlayerAction commands into calls on the shared Player. An UpdateList action loads the
 * listed songs from the database, builds a queue of file-backed media items in list order, and
 * starts that queue.
 */
package com.pelrazo.app.feature.player.domain

import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import com.pelrazo.app.player.api.PlayerAction
import com.pelrazo.app.storage.impl.dao.SongDao
import java.io.File

/**
 * 播放相关用例：把指令交给播放器（主线程使用）。
 */
class PlayerUseCases(
    private val songDao: SongDao,
    private val player: Player,
) {
    suspend fun doAction(action: PlayerAction) {
        when (action) {
            is PlayerAction.UpdateList -> updateList(action)
        }
    }

    private suspend fun updateList(action: PlayerAction.UpdateList) {
        // Ids that are not numbers are dropped here. The map is keyed by the canonical string of
        // mediaStoreId, so "012" parses but then finds no entry.
        val songs = songDao.getSongsByMediaStoreIds(action.trackList.mapNotNull { it.toLongOrNull() })
            .associateBy { it.mediaStoreId.toString() }
        // 队列按 trackList 的顺序，库中找不到的 id 跳过
        val items = action.trackList.mapNotNull { id ->
            songs[id]?.let { song ->
                MediaItem.Builder()
                    .setMediaId(id)
                    .setUri(Uri.fromFile(File(song.path)))
                    .setMediaMetadata(
                        MediaMetadata.Builder().setTitle(song.displayName).setArtist(song.artist).build()
                    )
                    .build()
            }
        }
        if (items.isEmpty()) return
        // Example: trackList ["12","x","7"] with both songs stored and startId "7" gives items 12,
        // 7 and startIndex 1. A null or missing startId gives -1, which is coerced to the first
        // item.
        val startIndex = items.indexOfFirst { it.mediaId == action.startId }.coerceAtLeast(0)
        player.setMediaItems(items, startIndex, 0L)
        player.prepare()
        player.playWhenReady = action.isPlaying
    }
}
