/*
 * Room row for one album in table AlbumEntity, keyed by a string id; artworkUri may be null.
 */
package com.pelrazo.app.storage.impl.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "AlbumEntity")
data class AlbumEntity(
    @PrimaryKey val id: String,
    val title: String,
    val artist: String,
    val artworkUri: String?,
    val year: Int,
    val numberOfSongs: Int,
    val dateModified: Long,
)
