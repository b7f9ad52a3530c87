/*
 * Slides the entering screen in from the right. The starting offset equals the full width, so on a
 * 1080-pixel-wide screen it starts at x 1080 and reaches 0 over 300 milliseconds.
 */
package com.evtanix.app.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.core.tween
import androidx.navigation.NavBackStackEntry

internal object PdfEnterTransition :
    Function1<AnimatedContentTransitionScope<NavBackStackEntry>, EnterTransition?> {
    override operator fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition? =
        slideInHorizontally(
            initialOffsetX = { it },
            animationSpec = tween(300),
        )
}
