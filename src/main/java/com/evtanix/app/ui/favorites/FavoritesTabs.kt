/*
 * Renders two tabs, index 0 and index 1; each is selected when state.selectedTab matches it, and
 * clicking it selects that index through the view model.
 */
package com.evtanix.app.ui.favorites

import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

@Composable
internal fun FavoritesTabs(
    state: State<FavoritesUiState>,
    viewModel: FavoritesViewModel,
) {
    // A selectedTab value other than 0 or 1 leaves both tabs unselected.
    Tab(
        selected = state.value.selectedTab == 0,
        onClick = SelectFirstTab(viewModel),
        text = { Text("节目") },
    )
    Tab(
        selected = state.value.selectedTab == 1,
        onClick = SelectSecondTab(viewModel),
        text = { Text("单集") },
    )
}
