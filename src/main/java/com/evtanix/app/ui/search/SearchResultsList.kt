/*
 * Fills a LazyColumn with one row per search result, keying each row by show id through
 * SearchResultKey and drawing it with SearchResultItem.
 */
package com.evtanix.app.ui.search

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.evtanix.app.data.model.PodcastShow

internal class SearchResultsList(
    private val uiState: State<SearchUiState>,
    private val onShowClick: (PodcastShow) -> Unit,
    private val active: MutableState<Boolean>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // The count comes from uiState at this call, and key and itemContent look rows up by index
        // in the same searchResults list.
        lazyColumn.items(
            count = uiState.value.searchResults.size,
            key = SearchResultKey(uiState),
            itemContent = { index ->
                with(SearchResultItem(uiState, onShowClick, active)) { invoke(index) }
            },
        )
    }
}
