/*
 * Acts as the collector for a position flow and writes into states owned by the caller, who also
 * sets the seeking flag.
 */
package com.pelrazo.app.ui.player

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

/**
 * 进度收集器，将播放器位置更新收集到 seekValue 中
 * 当用户拖动进度条时暂停自动更新，避免干扰
 */
internal class SeekFlowCollector(
    private val seekValueState: MutableFloatState,
    private val isSeekingState: MutableState<Boolean>
) : FlowCollector<Long> {
    override suspend fun emit(value: Long) {
        if (!isSeekingState.value) {
            // For example, 5000 becomes 5000f. Values emitted during seeking are dropped, not
            // queued.
            seekValueState.floatValue = value.toFloat()
        }
    }
}
