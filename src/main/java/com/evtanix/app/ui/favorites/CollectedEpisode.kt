/*
 * Bundles an Episode with a PodcastShow into one value, compared by both fields.
 */
package com.evtanix.app.ui.favorites

import com.evtanix.app.data.model.Episode
import com.evtanix.app.data.model.PodcastShow

data class CollectedEpisode(val episode: Episode, val channel: PodcastShow)
