/*
 * Binds a player view model and a show into a no-argument callback that calls playLatestEpisode
 * with that show.
 */
package com.evtanix.app.ui.show

import com.evtanix.app.data.model.PodcastShow
import com.evtanix.app.ui.player.PlayerViewModel

internal class PlayLatestEpisodeAction(
    private val playerViewModel: PlayerViewModel,
    private val show: PodcastShow
) : () -> Unit {
    override fun invoke() {
        playerViewModel.playLatestEpisode(show)
    }
}
