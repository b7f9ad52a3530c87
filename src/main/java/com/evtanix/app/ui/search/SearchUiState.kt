package com.evtanix.app.ui.search

import com.evtanix.app.data.model.Category
import com.evtanix.app.data.model.PodcastShow

/**
 * 搜索页面状态
 */
data class SearchUiState(
    val isLoading: Boolean = true,
    val categories: List<Category> = emptyList(),
    val error: String? = null,
    val searchQuery: String = "",
    val searchResults: List<PodcastShow> = emptyList(),
    val isSearching: Boolean = false
)
