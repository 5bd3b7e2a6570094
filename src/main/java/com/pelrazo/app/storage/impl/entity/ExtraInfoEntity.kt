package com.pelrazo.app.storage.impl.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 歌曲的附加信息（歌词、封面、歌词延迟）。
 */
@Entity(tableName = "extra_info")
data class ExtraInfoEntity(
    @PrimaryKey(autoGenerate = true) val id: Long,
    val mediaId: Long,
    val lyrics: String,
    val cover: String,
    val delay: Long,
    val lyricSourceName: String,
)
