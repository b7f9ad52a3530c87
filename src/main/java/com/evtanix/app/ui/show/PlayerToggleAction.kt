/*
 * No-argument callback that forwards to the player view model's togglePlayPause.
 */
package com.evtanix.app.ui.show

import com.evtanix.app.ui.player.PlayerViewModel

internal class PlayerToggleAction(
    private val playerViewModel: PlayerViewModel
) : () -> Unit {
    override fun invoke() {
        playerViewModel.togglePlayPause()
    }
}
