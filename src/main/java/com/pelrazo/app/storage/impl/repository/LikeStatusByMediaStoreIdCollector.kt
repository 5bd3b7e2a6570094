/*
 * Emits true only when toInt() of the value is 1; 0, 2 or −1 give false.
 */
package com.pelrazo.app.storage.impl.repository

import kotlinx.coroutines.flow.FlowCollector

class LikeStatusByMediaStoreIdCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<Number> {
    override suspend fun emit(value: Number) {
        downstream.emit(value.toInt() == 1)
    }
}
