package com.pelrazo.app.storage.impl.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 本地歌曲表。mediaStoreId 是歌单与播放器引用歌曲时用的 id。
 */
@Entity(tableName = "Song")
data class SongEntity(
    @PrimaryKey(autoGenerate = true) val songId: Long?,
    val mediaStoreId: Long,
    val path: String,
    val displayName: String,
    val artist: String,
    val size: Long,
    val like: Boolean,
    val duration: Long,
    val sort: Int,
    val sortName: String,
    val mimeType: String,
    val albumId: Long,
    val album: String,
    val sampleRate: Int,
    val bitRate: Int,
    val channels: Int,
    val digit: Int,
    val isIgnore: Boolean,
    val dateModified: Long,
    val codec: String,
    val waveformData: String?,
)
