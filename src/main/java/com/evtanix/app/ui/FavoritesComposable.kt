/*
 * Composes the favorites screen for a navigation entry, passing in the shared view model and the
 * tab-reselect event flow. The channel, episode and URL handlers are not written here. Each is
 * built by a factory function from the same nav controller, so every navigation from this screen
 * goes through that controller.
 */
package com.evtanix.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.evtanix.app.ui.favorites.FavoritesScreen
import com.evtanix.app.ui.favorites.FavoritesViewModel
import kotlinx.coroutines.flow.MutableSharedFlow

class FavoritesComposable(
    val favoritesViewModel: FavoritesViewModel,
    val tabReselectEvent: MutableSharedFlow<String>,
    val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        FavoritesScreen(
            viewModel = favoritesViewModel,
            onChannelClick =
            openFavoriteShow(
                navController = navController,
            ),
            onEpisodeClick = openFavoriteEpisode(navController),
            tabReselectEvent = tabReselectEvent,
            onOpenUrl = openWebView(navController),
        )
    }
}
