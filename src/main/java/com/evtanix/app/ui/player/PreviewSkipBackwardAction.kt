/*
 * Skip-backward callback that does nothing when invoked, used for previews.
 */
package com.evtanix.app.ui.player

internal object PreviewSkipBackwardAction : () -> Unit {
    override fun invoke() {
    }
}
