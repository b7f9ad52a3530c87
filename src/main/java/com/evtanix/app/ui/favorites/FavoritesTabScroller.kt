/*
 * Reacts to tab events: on "favorites" it animates the list that the UI state marks as selected
 * back to its first item, the channel grid for tab 0 and the episode list otherwise.
 */
package com.evtanix.app.ui.favorites

/** Scrolls the selected tab's list back to the top on a "favorites" event. */
internal class FavoritesTabScroller(
    private val channelGridState: androidx.compose.foundation.lazy.grid.LazyGridState,
    private val episodeListState: androidx.compose.foundation.lazy.LazyListState,
    private val state: androidx.compose.runtime.State<FavoritesUiState>,
) : kotlinx.coroutines.flow.FlowCollector<String> {
    override suspend fun emit(tab: String) {
        // Any other tab name is ignored.
        if (tab == "favorites") {
            if (state.value.selectedTab == 0) {
                channelGridState.animateScrollToItem(0, 0)
            } else {
                episodeListState.animateScrollToItem(0, 0)
            }
        }
    }
}
