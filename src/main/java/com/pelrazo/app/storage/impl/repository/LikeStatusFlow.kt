/*
 * Turns a flow of numeric like values into booleans, collecting the source once per collect
 * through LikeStatusCollector.
 */
package com.pelrazo.app.storage.impl.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LikeStatusFlow(
    private val source: Flow<Number>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(LikeStatusCollector(collector))
    }
}
