package com.evtanix.app.ui.search

import androidx.compose.foundation.lazy.grid.LazyGridState

import kotlinx.coroutines.flow.FlowCollector

/** Scrolls the category grid back to the top when "search" is emitted. */
internal class ScrollToTopOnSearch(
    private val categoryGridState: LazyGridState,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // Only the exact, case-sensitive value "search" scrolls; every other emission is ignored.
        if (value == "search") {
            categoryGridState.animateScrollToItem(0, 0)
        }
    }
}
