/*
 * A no-argument callback that dismisses the preview-limit event by setting its shared state to
 * null, leaving other state untouched.
 */
package com.evtanix.app.ui

import androidx.compose.runtime.MutableState
import com.evtanix.app.data.player.PreviewLimitReachedEvent

private class ClearPreviewLimitEvent(
    private val previewLimitEventState: MutableState<PreviewLimitReachedEvent?>
) : () -> Unit {
    override fun invoke() {
        previewLimitEventState.value = null
    }
}
