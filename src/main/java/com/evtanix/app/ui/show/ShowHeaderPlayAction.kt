/*
 * Decides what a tap on the header play control does, using flags fixed when the header was
 * composed.
 */
package com.evtanix.app.ui.show

import com.evtanix.app.data.model.PodcastShow
import com.evtanix.app.ui.components.PlayGateState
import com.evtanix.app.ui.player.PlayerViewModel

internal class ShowHeaderPlayAction(
    private val isLatestLoading: Boolean,
    private val isLatestPlaying: Boolean,
    private val playerViewModel: PlayerViewModel,
    private val isLatestActive: Boolean,
    private val playGate: PlayGateState,
    private val show: PodcastShow
) : () -> Unit {
    override fun invoke() {
        // Taps are ignored while the latest episode is refreshing auth or buffering.
        if (isLatestLoading) return

        // If the latest episode is playing, it toggles directly; if it is active but paused, the
        // toggle goes through playGate; otherwise playGate receives a request to start the latest
        // episode.
        when {
            isLatestPlaying -> playerViewModel.togglePlayPause()
            isLatestActive -> {
                playGate.gate(show, TogglePlayPauseAction(playerViewModel))
            }
            else -> {
                playGate.gate(show, PlayLatestEpisodeAction(playerViewModel, show))
            }
        }
    }
}
