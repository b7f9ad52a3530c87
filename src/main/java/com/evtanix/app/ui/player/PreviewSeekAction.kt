/*
 * Seek callback that ignores the given position, used for previews.
 */
package com.evtanix.app.ui.player

internal object PreviewSeekAction : (Float) -> Unit {
    override fun invoke(positionMs: Float) {
    }
}
