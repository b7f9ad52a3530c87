/*
 * Sleep timer callback that ignores the given duration, used for previews.
 */
package com.evtanix.app.ui.player

internal object PreviewSleepTimerSelectAction : (Long?) -> Unit {
    override fun invoke(durationSeconds: Long?) {
    }
}
