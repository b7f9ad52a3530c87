/*
 * Speed-cycling callback that does nothing when invoked, used for previews.
 */
package com.evtanix.app.ui.player

internal object PreviewCycleSpeedAction : () -> Unit {
    override fun invoke() {
    }
}
