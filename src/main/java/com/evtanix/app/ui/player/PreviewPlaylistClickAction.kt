/*
 * Playlist click callback that does nothing when invoked, used for previews.
 */
package com.evtanix.app.ui.player

internal object PreviewPlaylistClickAction : () -> Unit {
    override fun invoke() {
    }
}
