/*
 * Room relation result pairing one playlist with its songs, found via PlaylistSongCrossRef rows
 * whose mediaId matches Song.mediaStoreId.
 */
package com.pelrazo.app.storage.impl.entity

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation

data class PlaylistWithSongsEntity(
    @Embedded val playlist: PlaylistEntity,
    @Relation(
        parentColumn = "playlistId",
        entityColumn = "mediaStoreId",
        associateBy = Junction(PlaylistSongCrossRefEntity::class, parentColumn = "playlistId", entityColumn = "mediaId"),
    )
    val songs: List<SongEntity>,
)
