/*
 * Zero-argument click callback bound to one collected episode. When invoked, it forwards that
 * entry's episode and channel to onEpisodeClick.
 */
package com.evtanix.app.ui.favorites

import com.evtanix.app.data.model.Episode
import com.evtanix.app.data.model.PodcastShow

internal class EpisodeListItemClick(
    private val onEpisodeClick: (Episode, PodcastShow) -> Unit,
    private val item: CollectedEpisode
) : Function0<Unit> {
    override fun invoke() = onEpisodeClick(item.episode, item.channel)
}
