/*
 * Returns an enter-transition factory that reads lastTabClickTime again each time it is asked. It
 * picks a 150 ms fade when the tap was under 300 ms ago and a 300 ms fade otherwise.
 */
package com.evtanix.app.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.runtime.MutableLongState
import androidx.navigation.NavBackStackEntry

// Fade-in only (no slide offset, just alpha)
internal fun tabFadeInTransition(lastTabClickTime: MutableLongState): (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition = { _ ->
    val now = System.currentTimeMillis()
    val isRecentTabClick = now - lastTabClickTime.longValue < 300

    if (isRecentTabClick) {
        fadeIn(animationSpec = tween(150), initialAlpha = 0f)
    } else {
        // Both branches start from alpha 0 and differ only in duration. A stored 0 leads to this
        // slower fade.
        fadeIn(animationSpec = tween(300), initialAlpha = 0f)
    }
}
