/*
 * Skip-forward callback that does nothing when invoked, used for previews.
 */
package com.evtanix.app.ui.player

internal object PreviewSkipForwardAction : () -> Unit {
    override fun invoke() {
    }
}
