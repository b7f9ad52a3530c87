/*
 * Channel search result list; each ShowDto converts through toPodcastShow.
 */
package com.evtanix.app.data.api

import com.google.gson.annotations.SerializedName

data class SearchChannelsResponse(
    @SerializedName("channels") val channels: List<ShowDto>,
)
