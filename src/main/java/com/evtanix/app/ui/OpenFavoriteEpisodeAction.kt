/*
 * Returns a handler for favourite episodes that builds the same route as openEpisode: the episode
 * and the show are each serialised with Gson and URL-encoded into "episode/…/…".
 */
package com.evtanix.app.ui

import android.net.Uri
import androidx.navigation.NavHostController
import com.evtanix.app.data.model.Episode
import com.evtanix.app.data.model.PodcastShow
import com.google.gson.Gson

internal fun openFavoriteEpisode(navController: NavHostController): (Episode, PodcastShow) -> Unit {
    return { episode: Episode, show: PodcastShow ->
        val episodeJson: String = Gson().toJson(episode)
        val showJson: String = Gson().toJson(show)
        navController.navigate("episode/${Uri.encode(episodeJson)}/${Uri.encode(showJson)}")
    }
}
