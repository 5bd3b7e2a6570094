/*
 * Turns each received list of song entities into a list of songs, then forwards it to the
 * downstream collector.
 */
package com.pelrazo.app.storage.impl.repository

import com.pelrazo.app.common.entity.Song
import com.pelrazo.app.storage.impl.entity.SongEntity
import com.pelrazo.app.storage.impl.mapper.toCommon

import kotlinx.coroutines.flow.FlowCollector

class SongsMapCollector<T>(
    private val downstream: FlowCollector<List<Song>>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Erasure means only List is checked here; a wrong element type fails later inside map.
        @Suppress("UNCHECKED_CAST")
        val entities = value as List<SongEntity>
        downstream.emit(entities.map { it.toCommon() })
    }
}
