package com.pelrazo.app.common.entity

import android.content.ContentUris
import android.net.Uri

/**
 * 界面与播放使用的歌曲。
 */
data class Song(
    val songId: Long?,
    val mediaStoreId: Long,
    val path: String,
    val displayName: String,
    val artist: String,
    val albumId: Long,
)

/** 专辑封面（系统媒体库的 albumart）。 */
val Song.coverUri: Uri
    get() = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId)
