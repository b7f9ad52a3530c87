/*
 * Episode click callback that takes an episode and does nothing.
 */
package com.evtanix.app.ui.player

import com.evtanix.app.data.model.Episode

internal class EpisodeClickIgnore : (Episode) -> Unit {
    override fun invoke(episode: Episode) {}
}
