/*
 * Opens the show route, passing the PodcastShow serialized to JSON with Gson.
 */
package com.evtanix.app.ui

import android.net.Uri

import androidx.navigation.NavHostController

import com.evtanix.app.data.model.PodcastShow
import com.google.gson.Gson

internal class SeriesShowNavigator(private val navController: NavHostController) : (PodcastShow) -> Unit {
    override fun invoke(show: PodcastShow) {
        val showJson = Gson().toJson(show)
        // Uri.encode escapes slashes and other reserved characters, so the JSON stays one route
        // segment.
        navController.navigate("show/${Uri.encode(showJson)}")
    }
}
