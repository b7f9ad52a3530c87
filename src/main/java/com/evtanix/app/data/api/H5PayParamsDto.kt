/*
 * Holds the single URL that Gson reads from the h5_url key.
 */
package com.evtanix.app.data.api

import com.google.gson.annotations.SerializedName

data class H5PayParamsDto(
    @SerializedName("h5_url") val h5Url: String
)
