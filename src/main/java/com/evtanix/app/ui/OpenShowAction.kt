/*
 * Turns a show tap into navigation: the show is serialised to JSON with Gson, URL-encoded so it
 * stays one path segment, and appended to "show/".
 */
package com.evtanix.app.ui

import android.net.Uri
import androidx.navigation.NavHostController
import com.evtanix.app.data.model.PodcastShow
import com.google.gson.Gson

internal fun openShow(navController: NavHostController): (PodcastShow) -> Unit {
    return { show: PodcastShow ->
        val json: String = Gson().toJson(show)
        navController.navigate("show/${Uri.encode(json)}")
    }
}
