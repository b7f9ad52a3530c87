/*
 * Renders the row for one list index. It reads the show from the current uiState and gives the row
 * a click that closes search, then forwards the show.
 */
package com.evtanix.app.ui.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.evtanix.app.data.model.PodcastShow

internal class SearchResultItem(
    private val uiState: State<SearchUiState>,
    private val onShowClick: (PodcastShow) -> Unit,
    private val active: MutableState<Boolean>,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index must be below searchResults.size, or the lookup throws.
        val show = uiState.value.searchResults[index]
        SearchResultRow(
            show = show,
            onClick = ShowClickAndClose(onShowClick, show, active),
        )
    }
}
