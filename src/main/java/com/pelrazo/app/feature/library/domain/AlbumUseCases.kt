package com.pelrazo.app.feature.library.domain

import com.pelrazo.app.common.entity.Song
import com.pelrazo.app.storage.impl.dao.SongDao
import com.pelrazo.app.storage.impl.repository.SongsMapFlow
import kotlinx.coroutines.flow.Flow

/**
 * 专辑用例。
 */
class AlbumUseCases(private val songDao: SongDao) {
    /** 专辑（Song.albumId）下的歌曲 */
    fun getAlbumSongsFlow(albumId: String): Flow<List<Song>> = SongsMapFlow(songDao.getSongsByAlbumId(albumId))
}
