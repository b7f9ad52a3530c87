/*
 * Episode click callback that ignores both arguments, for places where a click must do nothing.
 */
package com.evtanix.app.ui.favorites

import com.evtanix.app.data.model.Episode
import com.evtanix.app.data.model.PodcastShow

/** No-op episode click. */
internal object NoOpEpisodeClick : (Episode, PodcastShow) -> Unit {
    override fun invoke(episode: Episode, show: PodcastShow) {
        // do nothing
    }
}
