/*
 * Returns a handler that navigates to "webview/" with the URL and the title each URL-encoded into
 * its own path segment.
 */
package com.evtanix.app.ui

import android.net.Uri
import androidx.navigation.NavHostController

internal fun openWebView(navController: NavHostController): (String, String) -> Unit {
    return { url: String, title: String ->
        navController.navigate("webview/${Uri.encode(url)}/${Uri.encode(title)}")
    }
}
