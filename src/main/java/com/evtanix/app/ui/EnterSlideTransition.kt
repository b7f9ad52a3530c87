/*
 * Supplies the enter transition for navigation destinations, sliding the incoming screen in
 * horizontally over 300 ms.
 */
package com.evtanix.app.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.navigation.NavBackStackEntry

object EnterSlideTransition : Function1<AnimatedContentTransitionScope<NavBackStackEntry>, EnterTransition> {
    /**
     * The inner lambda gets the full width and returns it, so the screen starts one width to the
     * right and slides to offset zero.
     */
    override operator fun invoke(it: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition =
        slideInHorizontally(
            animationSpec = tween(300),
        ) { it }
}
