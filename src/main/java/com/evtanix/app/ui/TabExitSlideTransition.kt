/*
 * Exit counterpart of tabEnterTransition with the same 300 ms test on lastTabClickTime. A recent
 * tap gives a 150 ms fade-out; otherwise the old screen slides away while fading over 300 ms.
 */
package com.evtanix.app.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.runtime.MutableLongState
import androidx.navigation.NavBackStackEntry

internal fun tabExitSlideTransition(lastTabClickTime: MutableLongState): (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition = { _ ->
    val now = System.currentTimeMillis()
    val isRecentTabClick = now - lastTabClickTime.longValue < 300
    if (isRecentTabClick) {
        fadeOut(animationSpec = tween(150), targetAlpha = 0f)
    } else {
        // intIdentityOut returns the full width as the target offset, so the leaving screen moves
        // out to the right, the same side from which tabEnterTransition brings screens in.
        slideOutHorizontally(targetOffsetX = intIdentityOut, animationSpec = tween(300)) + fadeOut(animationSpec = tween(300), targetAlpha = 0f)
    }
}
