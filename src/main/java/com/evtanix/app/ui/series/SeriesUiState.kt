package com.evtanix.app.ui.series

import com.evtanix.app.data.model.PodcastShow

/** State of the series page. */
data class SeriesUiState(
    val isLoading: Boolean = true,
    val shows: List<PodcastShow> = emptyList(),
    val error: String? = null
)
