package com.evtanix.app.ui.search

import androidx.compose.runtime.State

/** Uses the show id as the stable key of a search result row. */
internal class SearchResultKey(private val uiState: State<SearchUiState>) : (Int) -> Any {
    /**
     * Ids must be unique within results; duplicate keys make the lazy list throw.
     */
    override fun invoke(index: Int): Any = uiState.value.searchResults[index].id
}
