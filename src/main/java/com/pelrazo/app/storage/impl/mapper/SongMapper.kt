/*
 * Maps a stored song row to the shared Song model, passing ids, path, name, artist and album id.
 */
package com.pelrazo.app.storage.impl.mapper

import com.pelrazo.app.common.entity.Song
import com.pelrazo.app.storage.impl.entity.SongEntity

fun SongEntity.toCommon(): Song = Song(
    songId = songId,
    mediaStoreId = mediaStoreId,
    path = path,
    displayName = displayName,
    artist = artist,
    albumId = albumId,
)
