package com.evtanix.app.ui.player

/**
 * Accepts a nullable Long and ignores it, null included.
 */
internal class PlayerScreenContentLongIgnore : (Long?) -> Unit {
    override fun invoke(p1: Long?) {}
}
