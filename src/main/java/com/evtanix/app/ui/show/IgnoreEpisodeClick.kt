/*
 * A callback that takes an episode and its show, ignores both and does nothing.
 */
package com.evtanix.app.ui.show

import com.evtanix.app.data.model.Episode
import com.evtanix.app.data.model.PodcastShow

internal object IgnoreEpisodeClick : Function2<Episode, PodcastShow, Unit> {
    override fun invoke(episode: Episode, show: PodcastShow) {}
}
