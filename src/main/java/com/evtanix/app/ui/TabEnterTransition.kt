/*
 * Chooses the enter animation for a tab destination from the last tab tap time. Within 300 ms of
 * that tap the screen only fades in over 150 ms; otherwise it slides in and fades in together,
 * both over 300 ms.
 */
package com.evtanix.app.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInHorizontally
import androidx.compose.runtime.MutableLongState
import androidx.navigation.NavBackStackEntry

// Fast fade-in when switching tabs
internal fun tabEnterTransition(lastTabClickTime: MutableLongState): (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition = { _ ->
    val now = System.currentTimeMillis()
    val isRecentTabClick = now - lastTabClickTime.longValue < 300

    if (isRecentTabClick) {
        fadeIn(animationSpec = tween(150), initialAlpha = 0f)
    } else {
        // intIdentity returns the full width it is given, so the screen starts one width to the
        // right. A stored 0 makes the elapsed time huge, which leads to this branch.
        slideInHorizontally(initialOffsetX = intIdentity, animationSpec = tween(300)) + fadeIn(animationSpec = tween(300), initialAlpha = 0f)
    }
}
