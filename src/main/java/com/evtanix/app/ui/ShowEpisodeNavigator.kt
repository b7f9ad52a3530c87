/*
 * Opens the episode route with the episode and its show each serialized to JSON by Gson.
 */
package com.evtanix.app.ui

import android.net.Uri

import androidx.navigation.NavHostController

import com.evtanix.app.data.model.Episode
import com.evtanix.app.data.model.PodcastShow
import com.google.gson.Gson

internal class ShowEpisodeNavigator(
    private val navController: NavHostController,
) : (Episode, PodcastShow) -> Unit {
    override fun invoke(episode: Episode, channel: PodcastShow) {
        val episodeJson = Gson().toJson(episode)
        val channelJson = Gson().toJson(channel)
        // Each JSON is encoded separately, so slashes inside either one cannot split the route
        // into extra segments.
        navController.navigate("episode/${Uri.encode(episodeJson)}/${Uri.encode(channelJson)}")
    }
}
