/*
 * Gson wrapper that reads a single integer from the JSON key limit.
 */
package com.evtanix.app.data.api

import com.google.gson.annotations.SerializedName

data class PdfLimitResponse(
    @SerializedName("limit") val limit: Int,
)
