/*
 * Supplies the exit transition for navigation destinations, sliding the outgoing screen away
 * horizontally over 300 ms.
 */
package com.evtanix.app.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideOutHorizontally
import androidx.navigation.NavBackStackEntry

object ExitSlideTransition : Function1<AnimatedContentTransitionScope<NavBackStackEntry>,ExitTransition> {
    /**
     * The inner lambda returns the full width as the target offset, so the screen ends one width
     * to the right, off screen.
     */
    override operator fun invoke(it: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition =
        slideOutHorizontally(
            animationSpec = tween(300),
        ) { it }
}
