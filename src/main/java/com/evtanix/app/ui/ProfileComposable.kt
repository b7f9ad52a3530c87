/*
 * Composes the profile screen to fill the available space and passes in the tab-reselect flow and
 * navigation callbacks. Web view requests become a "webview/{url}/{title}" route. The paywall
 * request sets a state flag that is shared with the caller and held outside this screen.
 */
package com.evtanix.app.ui

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.evtanix.app.ui.profile.ProfileScreen
import kotlinx.coroutines.flow.MutableSharedFlow

class ProfileComposable(
    val tabReselectEvent: MutableSharedFlow<String>,
    val showGlobalPaywall: MutableState<Boolean>,
    val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Keyed on the state object, so ProfileScreen receives the same lambda across
        // recompositions until a different state object is passed in.
        val onShowPaywallProfile =
            remember(showGlobalPaywall) {
                { showGlobalPaywall.value = true }
            }

        ProfileScreen(
            tabReselectEvent = tabReselectEvent,
            onNavigateToWebView = { url, title ->
                navController.navigate(
                    "webview/${Uri.encode(url)}/${Uri.encode(
                        title,
                    )}",
                )
            },
            onNavigateToAbout = { navController.navigate("about") },
            onShowPaywall = onShowPaywallProfile,
            modifier = Modifier.fillMaxSize(),
        )
    }
}
