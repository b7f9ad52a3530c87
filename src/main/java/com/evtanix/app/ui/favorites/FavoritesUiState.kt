/*
 * Holds the favorites screen state; the defaults describe a first load in progress, with no shows,
 * episodes or error.
 */
package com.evtanix.app.ui.favorites

import com.evtanix.app.data.model.PodcastShow

data class FavoritesUiState(
    val isLoading: Boolean = true,
    val channels: List<PodcastShow> = emptyList(),
    val episodes: List<CollectedEpisode> = emptyList(),
    val selectedTab: Int = 0,
    val isLoggedIn: Boolean = false,
    val error: String? = null,
)
