/*
 * Gson fills this from a JSON object holding a sentences list and a nullable count.
 */
package com.evtanix.app.data.api

import com.google.gson.annotations.SerializedName

data class TranscriptPreviewResponse(
    @SerializedName("sentences") val sentences: List<SentenceDto>,
    @SerializedName("count") val count: Int?,
)
