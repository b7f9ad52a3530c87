/*
 * Close callback that does nothing when invoked, used for previews.
 */
package com.evtanix.app.ui.player

internal object PreviewCloseAction : () -> Unit {
    override fun invoke() {
    }
}
