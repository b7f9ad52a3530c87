/*
 * Supplies an episode's id as its key, ignoring the index.
 */
package com.evtanix.app.ui.show

import com.evtanix.app.data.model.Episode

internal object EpisodeIdKey : (Int, Episode) -> String {
    override fun invoke(index: Int, episode: Episode): String {
        return episode.id
    }
}
