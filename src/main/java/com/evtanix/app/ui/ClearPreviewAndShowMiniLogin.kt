/*
 * A no-argument callback that dismisses the pending preview-limit event by nulling its state, then
 * requests the mini player login by setting its flag to true.
 */
package com.evtanix.app.ui

import androidx.compose.runtime.MutableState
import com.evtanix.app.data.player.PreviewLimitReachedEvent

private class ClearPreviewAndShowMiniLogin(
    private val previewLimitEventState: MutableState<PreviewLimitReachedEvent?>,
    private val showMiniPlayerLoginState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        previewLimitEventState.value = null
        showMiniPlayerLoginState.value = true
    }
}
