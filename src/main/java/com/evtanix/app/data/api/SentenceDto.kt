/*
 * Holds one transcript sentence as Gson reads it from JSON, each property bound to its snake_case
 * key; every field except id is nullable.
 */
package com.evtanix.app.data.api

import com.google.gson.annotations.SerializedName

data class SentenceDto(
    @SerializedName("id") val id: Int,
    @SerializedName("episode_id") val episodeId: Int?,
    @SerializedName("content") val content: String?,
    @SerializedName("translate") val translate: String?,
    @SerializedName("start") val start: Double?,
    @SerializedName("end") val end: Double?,
    @SerializedName("sequence") val sequence: Int?,
)
