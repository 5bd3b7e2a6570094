/*
 * Converts each upstream SongEntity to a Song with toCommon and forwards it downstream; a null
 * entity is forwarded as null without calling the mapper.
 */
package com.pelrazo.app.storage.impl.repository

import com.pelrazo.app.common.entity.Song
import com.pelrazo.app.storage.impl.entity.SongEntity
import com.pelrazo.app.storage.impl.mapper.toCommon

import kotlinx.coroutines.flow.FlowCollector

class SongByIdCollector(
    private val downstream: FlowCollector<Song?>
) : FlowCollector<SongEntity?> {
    override suspend fun emit(value: SongEntity?) {
        downstream.emit(value?.toCommon())
    }
}
