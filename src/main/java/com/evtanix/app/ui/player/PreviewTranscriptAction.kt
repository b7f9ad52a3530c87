/*
 * A single stateless no-argument callback; invoking it does nothing.
 */
package com.evtanix.app.ui.player

internal object PreviewTranscriptAction : () -> Unit {
    override fun invoke() {
    }
}
