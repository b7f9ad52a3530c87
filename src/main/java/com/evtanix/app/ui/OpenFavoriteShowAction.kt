/*
 * Returns a handler that serialises the show with Gson and navigates to "show/" followed by the
 * URL-encoded JSON, the same route that openShow builds.
 */
package com.evtanix.app.ui

import android.net.Uri
import androidx.navigation.NavHostController
import com.evtanix.app.data.model.PodcastShow
import com.google.gson.Gson

internal fun openFavoriteShow(navController: NavHostController): (PodcastShow) -> Unit {
    return { show: PodcastShow ->
        val json: String = Gson().toJson(show)
        navController.navigate("show/${Uri.encode(json)}")
    }
}
