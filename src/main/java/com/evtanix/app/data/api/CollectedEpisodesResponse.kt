/*
 * Carries collected episodes and collected channels returned together in one reply.
 */
package com.evtanix.app.data.api

import com.google.gson.annotations.SerializedName

data class CollectedEpisodesResponse(
    @SerializedName("episodes") val episodes: List<EpisodeDto>,
    @SerializedName("channels") val channels: List<ShowDto>,
)
