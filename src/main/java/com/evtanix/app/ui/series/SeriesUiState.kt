package com.evtanix.app.ui.series

import com.evtanix.app.data.model.PodcastShow

/** 系列页面状态 */
data class SeriesUiState(
    val isLoading: Boolean = true,
    val shows: List<PodcastShow> = emptyList(),
    val error: String? = null
)
