/*
 * Carries an optional code and message that Gson reads from an error body.
 */
package com.evtanix.app.data.api

import com.google.gson.annotations.SerializedName

data class LoginErrorResponse(
    @SerializedName("code") val code: String?,
    @SerializedName("message") val message: String?
)
