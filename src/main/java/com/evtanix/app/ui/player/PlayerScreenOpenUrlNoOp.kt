/*
 * Shared do-nothing handler for a url and title callback; calling it has no effect.
 */
package com.evtanix.app.ui.player

internal object PlayerScreenOpenUrlNoOp : (String, String) -> Unit {
    override fun invoke(
        url: String,
        title: String,
    ) = Unit
}
