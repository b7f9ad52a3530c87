/*
 * Gson shape of transcript usage, with the used count and the max allowed.
 */
package com.evtanix.app.data.repository

import com.google.gson.annotations.SerializedName

data class TranscriptQuota(
    @SerializedName("used") val used: Int,
    @SerializedName("max") val max: Int,
)
