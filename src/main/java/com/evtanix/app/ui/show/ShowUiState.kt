/*
 * Holds the show screen's episode list, paging flags, sort order, season choice and error as one
 * immutable snapshot.
 */
package com.evtanix.app.ui.show

import com.evtanix.app.data.model.Episode

data class ShowUiState(
    val episodes: List<Episode> = emptyList(),
    val isLoading: Boolean = true,
    val isLoadingMore: Boolean = false,
    val sortOrder: String = "desc",
    val seasons: List<Int> = emptyList(),
    val selectedSeason: Int? = null,
    val hasMore: Boolean = true,
    val error: String? = null,
)
