/*
 * Holds a num and code pair. It has no @SerializedName, so the serialized keys equal the property
 * names.
 */
package com.evtanix.app.data.api

data class LoginRequest(
    val num: String,
    val code: String
)
