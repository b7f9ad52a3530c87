/*
 * Gson shape of a transcript error body with an optional usage quota.
 */
package com.evtanix.app.data.repository

import com.google.gson.annotations.SerializedName

data class TranscriptErrorResponse(
    @SerializedName("message") val message: String?,
    @SerializedName("quota") val quota: TranscriptQuota?,
)
