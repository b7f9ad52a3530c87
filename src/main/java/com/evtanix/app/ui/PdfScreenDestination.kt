/*
 * Composable route content that shows PdfScreen and wires its back callback to pop the navigation
 * stack.
 */
package com.evtanix.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.evtanix.app.ui.pdf.PdfScreen

internal class PdfScreenDestination(
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The animation scope and back stack entry are not read, so this route takes no arguments.
        PdfScreen(onNavigateBack = PdfBackAction(navController))
    }
}
