/*
 * No-argument callback that asks the player view model to toggle play and pause.
 */
package com.evtanix.app.ui.show

import com.evtanix.app.ui.player.PlayerViewModel

internal class TogglePlayPauseAction(
    private val playerViewModel: PlayerViewModel
) : () -> Unit {
    override fun invoke() {
        playerViewModel.togglePlayPause()
    }
}
