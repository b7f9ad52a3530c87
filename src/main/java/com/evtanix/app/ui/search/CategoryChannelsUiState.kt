/*
 * Holds the category channel list state; a fresh instance starts loading with more pages expected.
 */
package com.evtanix.app.ui.search

import com.evtanix.app.data.model.PodcastShow

data class CategoryChannelsUiState(
    val isLoading: Boolean = true,
    val channels: List<PodcastShow> = emptyList(),
    val hasMore: Boolean = true,
    val error: String? = null
)
