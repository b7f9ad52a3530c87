package com.evtanix.app.ui.show

import com.evtanix.app.data.model.Episode
import com.evtanix.app.data.model.PodcastShow

/**
 * Episode click handler that ignores both the episode and the show.
 */
internal object ShowScreenEpisodeClick : Function2<Episode, PodcastShow, Unit> {
    override fun invoke(child: Episode, channel: PodcastShow) {}
}
