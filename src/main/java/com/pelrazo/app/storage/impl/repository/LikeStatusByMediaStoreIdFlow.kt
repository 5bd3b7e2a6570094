/*
 * Maps a flow of numeric like values to booleans; each collect runs the source once through
 * LikeStatusByMediaStoreIdCollector.
 */
package com.pelrazo.app.storage.impl.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LikeStatusByMediaStoreIdFlow(
    private val source: Flow<Number>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(LikeStatusByMediaStoreIdCollector(collector))
    }
}
