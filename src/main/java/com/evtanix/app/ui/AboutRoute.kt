/*
 * Builds the content of the about destination in the navigation graph, showing the about screen
 * and popping the back stack when that screen asks to go back.
 */
package com.evtanix.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.evtanix.app.ui.profile.AboutScreen

internal class AboutRoute(
    private val navController: NavHostController,
) : @Composable (
    AnimatedContentScope,
    NavBackStackEntry,
) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Going back removes this entry from the back stack, so the user returns to the screen
        // that opened it.
        AboutScreen(
            onNavigateBack = { navController.popBackStack() },
        )
    }
}
