/*
 * Gson body pairing an episode ID with a type that defaults to 2.
 */
package com.evtanix.app.data.api

import com.google.gson.annotations.SerializedName

data class PlayRecordRequest(
    @SerializedName("episode_id") val episodeId: String,
    @SerializedName("type") val type: Int = 2,
)
