/*
 * Gson wrapper that reads a single integer from the JSON key count.
 */
package com.evtanix.app.data.api

import com.google.gson.annotations.SerializedName

data class PdfCountResponse(
    @SerializedName("count") val count: Int,
)
