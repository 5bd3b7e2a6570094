/*
 * Forwards each emitted SongEntity downstream after mapping it with toCommon; a null entity skips
 * the mapper and is forwarded as null.
 */
package com.pelrazo.app.storage.impl.repository

import com.pelrazo.app.common.entity.Song
import com.pelrazo.app.storage.impl.entity.SongEntity
import com.pelrazo.app.storage.impl.mapper.toCommon

import kotlinx.coroutines.flow.FlowCollector

class SongByMediaStoreIdCollector(
    private val downstream: FlowCollector<Song?>
) : FlowCollector<SongEntity?> {
    override suspend fun emit(value: SongEntity?) {
        downstream.emit(value?.toCommon())
    }
}
