/*
 * Wraps PlaylistDao for the UI. The playlist list, song counts and cover album ids pass straight
 * through as flows. Creating a playlist and reading the current maximum sort order run the DAO's
 * blocking calls on Dispatchers.IO.
 */
package com.pelrazo.app.feature.library.domain

import com.pelrazo.app.storage.impl.dao.PlaylistDao
import com.pelrazo.app.storage.impl.entity.PlaylistEntity
import com.pelrazo.app.storage.impl.entity.PlaylistSongCrossRefEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

/**
 * 歌单用例。阻塞的 DAO 调用放到 IO 线程（Room 不允许在主线程执行）。
 */
class PlaylistUseCases(private val playlistDao: PlaylistDao) {
    val playlists: Flow<List<PlaylistEntity>> = playlistDao.getAllPlaylist()

    fun songCount(playlistId: Long): Flow<Int> = playlistDao.getSongSizeByPlaylistId(playlistId)

    fun coverAlbumIds(playlistId: Long): Flow<List<Long>> = playlistDao.getCoverAlbumIds(playlistId)

    /** 新建歌单，返回新歌单的 id */
    suspend fun createPlaylist(name: String): Long = withContext(Dispatchers.IO) {
        // Returns the row id of the new playlist.
        playlistDao.insertPlaylistAndGetId(
            PlaylistEntity(null, name, null, System.currentTimeMillis(), 0, false)
        )
    }

    /** 按给定顺序把歌曲加到歌单顶部（sortOrder 越大越靠前） */
    suspend fun addSongsToPlaylist(playlistId: Long, mediaIds: List<Long>) {
        // The new songs get sortOrder values above the current maximum. For example, with a
        // maximum of 5 and three ids they get 8, 7 and 6, so the first id sorts highest under the
        // DAO's descending order. An empty playlist yields null, which is treated as 0 and gives
        // 3, 2 and 1.
        val maxSortOrder = withContext(Dispatchers.IO) { playlistDao.getMaxSortOrderByPlaylistId(playlistId) } ?: 0L
        val now = System.currentTimeMillis()
        // Ids already in the playlist are skipped by the IGNORE insert and keep their old order.
        playlistDao.insertListItems(mediaIds.mapIndexed { index, mediaId ->
            PlaylistSongCrossRefEntity(playlistId, mediaId, now, maxSortOrder + mediaIds.size - index)
        })
    }
}
