/*
 * Shows a web page screen for the URL and title read from the back-stack entry's arguments,
 * passing the current network token along. Going back pops the back stack. When a payment
 * completes, it updates the shared user state and refreshes the member record in the given
 * coroutine scope.
 */
package com.evtanix.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.evtanix.app.data.api.NetworkClient
import com.evtanix.app.data.auth.UserManager
import com.evtanix.app.ui.components.WebViewScreen

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class WebViewRoute(
    private val navController: NavHostController,
    private val mainScope: CoroutineScope,
) : @Composable (
    AnimatedContentScope,
    NavBackStackEntry,
) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Navigation has already decoded the path arguments; a missing one becomes an empty string.
        val url = backStackEntry.arguments?.getString("url") ?: ""
        val title = backStackEntry.arguments?.getString("title") ?: ""

        // The pending flag is cleared synchronously before the fetch is launched, so it is already
        // false while the member record is still loading.
        WebViewScreen(
            url = url,
            title = title,
            onNavigateBack = { navController.popBackStack() },
            token = NetworkClient.getToken(),
            // Clears the pending payment check and pulls the fresh member record.
            onPaymentCompleted = {
                UserManager.isPendingPaymentCheck = false
                mainScope.launch { UserManager.fetchLatestMember() }
            },
        )
    }
}
