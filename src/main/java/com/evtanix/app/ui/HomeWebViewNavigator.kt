/*
 * Opens the webview route, with the URL and the title each encoded as its own path segment.
 */
package com.evtanix.app.ui

import android.net.Uri

import androidx.navigation.NavHostController

internal class HomeWebViewNavigator(
    private val navController: NavHostController,
) : (String, String) -> Unit {
    override fun invoke(url: String, title: String) {
        navController.navigate("webview/${Uri.encode(url)}/${Uri.encode(title)}")
    }
}
