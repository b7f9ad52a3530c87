/*
 * Models a named, typed section whose shows list is read from the JSON key channels.
 */
package com.evtanix.app.data.api

import com.google.gson.annotations.SerializedName

data class HomeSectionDto(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("type") val type: Int,
    @SerializedName("channels") val shows: List<ShowDto>
)
