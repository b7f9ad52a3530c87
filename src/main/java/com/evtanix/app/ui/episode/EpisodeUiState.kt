/*
 * Immutable state for one episode screen: the episode, an optional channel, a sentence list with a
 * loading flag for each, a collected flag and an optional error.
 */
package com.evtanix.app.ui.episode

import com.evtanix.app.data.api.SentenceDto
import com.evtanix.app.data.model.Episode
import com.evtanix.app.data.model.PodcastShow

data class EpisodeUiState(
    val episode: Episode,
    val channel: PodcastShow? = null,
    val isLoadingChannel: Boolean = false,
    val sentences: List<SentenceDto> = emptyList(),
    val isLoadingSentences: Boolean = false,
    val isCollected: Boolean = false,
    val error: String? = null
)
