/*
 * Builds the episode click handler. It serialises the episode and its show with Gson and
 * URL-encodes each JSON string, so that slashes inside it stay within one of the two segments
 * after "episode/".
 */
package com.evtanix.app.ui

import android.net.Uri
import androidx.navigation.NavHostController
import com.evtanix.app.data.model.Episode
import com.evtanix.app.data.model.PodcastShow
import com.google.gson.Gson

internal fun openEpisode(navController: NavHostController): (Episode, PodcastShow) -> Unit {
    return { episode: Episode, show: PodcastShow ->
        val episodeJson: String = Gson().toJson(episode)
        val showJson: String = Gson().toJson(show)
        navController.navigate("episode/${Uri.encode(episodeJson)}/${Uri.encode(showJson)}")
    }
}
