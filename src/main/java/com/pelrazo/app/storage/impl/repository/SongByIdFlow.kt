/*
 * Wraps a flow of nullable SongEntity values as a flow of nullable Song, running the source once
 * per collect through SongByIdCollector.
 */
package com.pelrazo.app.storage.impl.repository

import com.pelrazo.app.common.entity.Song
import com.pelrazo.app.storage.impl.entity.SongEntity

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SongByIdFlow(
    private val source: Flow<SongEntity?>
) : Flow<Song?> {
    override suspend fun collect(collector: FlowCollector<Song?>) {
        source.collect(SongByIdCollector(collector))
    }
}
