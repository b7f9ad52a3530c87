/*
 * Exit transition that slides the leaving screen horizontally over 300 milliseconds.
 */
package com.evtanix.app.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideOutHorizontally
import androidx.navigation.NavBackStackEntry

internal object SlideOutExitTransition :
    (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition =
        slideOutHorizontally(
            animationSpec = tween(300),
            targetOffsetX = SlideOffsetIdentity,
        )
}
