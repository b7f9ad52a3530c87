/*
 * Returns an exit-transition factory that reads lastTabClickTime again each time navigation asks
 * for a transition, so the same destination can leave quickly or slowly depending on when the last
 * tap happened.
 */
package com.evtanix.app.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.MutableLongState
import androidx.navigation.NavBackStackEntry

// Exit with a fade only, faster right after a tab switch
internal fun tabExitTransition(lastTabClickTime: MutableLongState): (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition = { _ ->
    val now = System.currentTimeMillis()
    val isRecentTabClick = now - lastTabClickTime.longValue < 300

    if (isRecentTabClick) {
        fadeOut(animationSpec = tween(150), targetAlpha = 0f)
    } else {
        // For example, with a tap stored at t=1000, a transition at 1200 fades for 150 ms and one
        // at 1400 fades for 300 ms.
        fadeOut(animationSpec = tween(300), targetAlpha = 0f)
    }
}
