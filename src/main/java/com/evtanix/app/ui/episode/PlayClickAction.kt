/*
 * Decides what a play/pause tap does for one episode from flags captured when the action is built.
 * A playing episode toggles directly. A paused active episode, or any other episode, goes through
 * PlayGateState.gate with the resolved channel, and the tap is dropped when no channel resolved.
 */
package com.evtanix.app.ui.episode

import com.evtanix.app.data.model.Episode
import com.evtanix.app.data.model.PodcastShow
import com.evtanix.app.ui.components.PlayGateState
import com.evtanix.app.ui.player.PlayerViewModel

/** Play/pause click handling; ignored while the player is loading. */
internal class PlayClickAction(
    private val isLoadingPlayer: Boolean,
    private val isPlaying: Boolean,
    private val playerViewModel: PlayerViewModel,
    private val isActiveEpisode: Boolean,
    private val resolvedChannel: PodcastShow?,
    private val playGate: PlayGateState,
    private val episode: Episode,
) : Function0<Unit> {
    override fun invoke() {
        // Ignore clicks while the player is loading
        if (isLoadingPlayer) return
        // Checked before isActiveEpisode, so a tap while playing calls togglePlayPause without
        // passing the gate.
        if (isPlaying) {
            playerViewModel.togglePlayPause()
        } else if (isActiveEpisode) {
            val ch = resolvedChannel ?: return
            playGate.gate(ch) { playerViewModel.togglePlayPause() }
        } else {
            val ch = resolvedChannel ?: return
            playGate.gate(ch) { playerViewModel.startPlay(episode, ch) }
        }
    }
}
