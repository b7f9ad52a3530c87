/*
 * Shows the home tab by giving HomeScreen click handlers built on one shared NavHostController,
 * along with the player view model and the tab reselect flow. Each handler turns a tap on a show,
 * episode or section into a route navigation.
 */
package com.evtanix.app.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import com.evtanix.app.ui.home.HomeScreen
import com.evtanix.app.ui.player.PlayerViewModel
import kotlinx.coroutines.flow.MutableSharedFlow

@Composable
internal fun HomeTabContent(
    navController: NavHostController,
    playerViewModel: PlayerViewModel,
    tabReselectEvent: MutableSharedFlow<String>
) {
    // The show handler appends the show's encoded JSON to "show/". The section handler builds
    // "series/" from the section's id and encoded title.
    HomeScreen(
        onShowClick = openShow(navController),
        onEpisodeClick = openEpisode(navController),
        onMoreClick = openSeries(navController),
        modifier = Modifier.fillMaxSize(),
        playerViewModel = playerViewModel,
        tabReselectEvent = tabReselectEvent,
        onOpenUrl = HomeWebViewNavigator(navController)
    )
}
