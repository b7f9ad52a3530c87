package com.evtanix.app.ui.player

/**
 * Accepts a nullable Long and ignores it, null included.
 */
internal class PlayerScreenContentSleepTimerSelectNoOp : (Long?) -> Unit {
    override fun invoke(durationSeconds: Long?) {}
}
