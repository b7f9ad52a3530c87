/*
 * Composable route content for a show that reads the showJson argument and parses it back into a
 * PodcastShow with Gson. It renders ShowScreen with callbacks for going back, opening an episode
 * and opening a live URL in the webview route. The PlayerViewModel given to the constructor is
 * passed through unchanged.
 */
package com.evtanix.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.evtanix.app.data.model.PodcastShow
import com.evtanix.app.ui.player.PlayerViewModel
import com.evtanix.app.ui.show.ShowScreen
import com.google.gson.Gson

internal class ShowDestination(
    private val playerViewModel: PlayerViewModel,
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // If the arguments bundle or the showJson entry is absent, this returns early and draws
        // nothing.
        val showJson = backStackEntry.arguments?.getString("showJson") ?: return
        // Malformed JSON is ignored and nothing is shown
        val show = try { Gson().fromJson(showJson, PodcastShow::class.java) } catch (e: Exception) { null } ?: return
        // ShowScreen gets the same playerViewModel instance this destination was built with, not a
        // new one.
        ShowScreen(
            show = show,
            onNavigateBack = ShowBackAction(navController),
            playerViewModel = playerViewModel,
            onNavigateToEpisode = ShowEpisodeNavigator(navController),
            onNavigateToLiveUrl = ShowWebViewNavigator(navController),
        )
    }
}
