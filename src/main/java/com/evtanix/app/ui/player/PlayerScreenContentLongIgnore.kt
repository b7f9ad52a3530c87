package com.evtanix.app.ui.player

/**
 * Accepts a nullable Long and ignores it, null included.
 */
private class PlayerScreenContentLongIgnore : (Long?) -> Unit {
    override fun invoke(p1: Long?) {}
}
