/*
 * Play and pause callback that does nothing when invoked, used for previews.
 */
package com.evtanix.app.ui.player

internal object PreviewPlayPauseAction : () -> Unit {
    override fun invoke() {
    }
}
