/*
 * Exposes a flow of nullable SongEntity values as a flow of nullable Song; each collect subscribes
 * the source once through SongByMediaStoreIdCollector.
 */
package com.pelrazo.app.storage.impl.repository

import com.pelrazo.app.common.entity.Song
import com.pelrazo.app.storage.impl.entity.SongEntity

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SongByMediaStoreIdFlow(
    private val source: Flow<SongEntity?>
) : Flow<Song?> {
    override suspend fun collect(collector: FlowCollector<Song?>) {
        source.collect(SongByMediaStoreIdCollector(collector))
    }
}
