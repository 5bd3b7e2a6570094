/*
 * Emits true only when toInt() of the value is 1; 0, 2 or −1 give false.
 */
package com.pelrazo.app.storage.impl.repository

import kotlinx.coroutines.flow.FlowCollector

class LikeStatusByMediaStoreIdCollector(
    private val unsafeFlow: FlowCollector<Boolean>
) : FlowCollector<Number> {
    override suspend fun emit(value: Number) {
        unsafeFlow.emit(value.toInt() == 1)
    }
}
