/*
 * Composable route content for a series that reads the seriesId and title arguments from the back
 * stack entry. It renders SeriesScreen with callbacks that open a show or pop back.
 */
package com.evtanix.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.evtanix.app.ui.series.SeriesScreen

internal class SeriesDestination(
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Bundle.getInt yields 0 for an absent key, so this returns early only when the arguments
        // bundle is null.
        val seriesId = backStackEntry.arguments?.getInt("seriesId") ?: return
        // A missing title makes getString return null, so nothing is drawn for this route.
        val title = backStackEntry.arguments?.getString("title") ?: return
        SeriesScreen(
            seriesId = seriesId,
            title = title,
            onNavigateToShow = SeriesShowNavigator(navController),
            onNavigateBack = SeriesBackAction(navController),
        )
    }
}
