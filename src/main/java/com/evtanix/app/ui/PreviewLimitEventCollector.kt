/*
 * Flow collector that mirrors each emitted preview-limit event, null included, into a Compose
 * state that UI code can read.
 */
package com.evtanix.app.ui

import androidx.compose.runtime.MutableState
import com.evtanix.app.data.player.PreviewLimitReachedEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * 收集免费试看结束事件，并写入状态。
 */
private class PreviewLimitEventCollector(
    private val previewLimitEventState: MutableState<PreviewLimitReachedEvent?>
) : FlowCollector<PreviewLimitReachedEvent?> {
    /**
     * Each emission overwrites the previous value, and a null emission clears it.
     */
    override suspend fun emit(value: PreviewLimitReachedEvent?) {
        previewLimitEventState.value = value
    }
}
