/*
 * Back callback that does nothing when invoked, used for previews.
 */
package com.evtanix.app.ui.player

internal object PreviewBackAction : () -> Unit {
    override fun invoke() {
    }
}
