package com.evtanix.app.ui.favorites

/** True once the favorites state is no longer loading. */
internal suspend fun isNotLoading(state: FavoritesUiState): Boolean = !state.isLoading
