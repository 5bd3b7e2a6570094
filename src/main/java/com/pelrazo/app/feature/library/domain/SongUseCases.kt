/*
 * Exposes song lists from SongDao as flows of Song, each ordered by songId.
 */
package com.pelrazo.app.feature.library.domain

import com.pelrazo.app.common.entity.Song
import com.pelrazo.app.storage.impl.dao.SongDao
import com.pelrazo.app.storage.impl.repository.SongsMapFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * 歌曲库查询。
 */
class SongUseCases(private val songDao: SongDao) {
    val allSongs: Flow<List<Song>> = SongsMapFlow(songDao.getAllSongs())

    /** 未被忽略的歌曲 */
    val songsNotIgnored: Flow<List<Song>> = SongsMapFlow(songDao.getSongsNotIgnored())

    val likedSongs: Flow<List<Song>> = SongsMapFlow(songDao.getLikedSongs())

    /** 标题或歌手包含关键字的歌曲；空关键字没有结果 */
    fun searchSongs(keyword: String): Flow<List<Song>> =
        if (keyword.isBlank()) flowOf(emptyList()) else SongsMapFlow(songDao.searchSongs(keyword.trim()))
}
