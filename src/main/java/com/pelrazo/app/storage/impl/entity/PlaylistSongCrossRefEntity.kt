package com.pelrazo.app.storage.impl.entity

import androidx.room.Entity

/**
 * 歌单与歌曲的关联：mediaId 对应 Song.mediaStoreId，sortOrder 越大越靠前。
 */
@Entity(tableName = "PlaylistSongCrossRef", primaryKeys = ["playlistId", "mediaId"])
data class PlaylistSongCrossRefEntity(
    val playlistId: Long,
    val mediaId: Long,
    val insertTime: Long,
    val sortOrder: Long,
)
