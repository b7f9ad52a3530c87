/*
 * Renders the sort and season bar as a lazy-list item. Sort order, seasons and selected season are
 * read from the UI state during composition. Changes go back to the view model through small
 * action objects.
 */
package com.evtanix.app.ui.show

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.evtanix.app.data.model.PodcastShow

internal class SortSeasonItem(
    private val show: PodcastShow,
    private val uiStateDelegate: State<ShowUiState>,
    private val viewModel: ShowViewModel
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // The course flag comes from the show itself, not from the UI state.
        val isCourse = show.isCourse

        val uiState = uiStateDelegate.value
        val sortOrder = uiState.sortOrder
        // Both action objects are created anew on each composition.
        val setSortOrderLambda = SetSortOrderAction(viewModel)
        val seasons = uiState.seasons
        val selectedSeason = uiState.selectedSeason
        val selectSeasonLambda = SelectSeasonAction(viewModel)

        SortSeasonBar(
            isCourse,
            sortOrder,
            setSortOrderLambda,
            seasons,
            selectedSeason,
            selectSeasonLambda
        )
    }
}
