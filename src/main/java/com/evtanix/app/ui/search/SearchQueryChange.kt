package com.evtanix.app.ui.search

import androidx.compose.runtime.MutableState

/** Stores the typed query and asks the ViewModel to refresh results. */
internal class SearchQueryChange(
    private val viewModel: SearchViewModel,
    private val query: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        // Both must receive the same value, or displayed text and results diverge.
        query.value = value
        viewModel.onQueryChange(value)
    }
}
