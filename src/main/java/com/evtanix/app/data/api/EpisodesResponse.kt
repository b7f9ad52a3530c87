/*
 * Wraps a list of episodes plus an optional latest episode, read by Gson.
 */
package com.evtanix.app.data.api

import com.google.gson.annotations.SerializedName

data class EpisodesResponse(
    @SerializedName("episodes") val episodes: List<EpisodeDto>,
    @SerializedName("latest") val latest: EpisodeDto?
)
