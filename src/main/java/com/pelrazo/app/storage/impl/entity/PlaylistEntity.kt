/*
 * Room row for one playlist; a null playlistId lets Room generate the key on insert, and cover may
 * be null.
 */
package com.pelrazo.app.storage.impl.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "Playlist")
data class PlaylistEntity(
    @PrimaryKey(autoGenerate = true) val playlistId: Long?,
    val playlistName: String,
    val cover: String?,
    val createTimestamp: Long,
    val playTimes: Int,
    val needUpdate: Boolean,
)
