/*
 * Wraps an untyped source flow as a flow of song lists; each collection collects the source anew
 * through a fresh mapping collector.
 */
package com.pelrazo.app.storage.impl.repository

import com.pelrazo.app.common.entity.Song

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SongsMapFlow(private val source: Flow<Any?>) : Flow<List<Song>> {
    override suspend fun collect(collector: FlowCollector<List<Song>>) {
        // Each emitted list of song entities is mapped to common songs
        source.collect(SongsMapCollector<Any?>(collector))
    }
}
