/*
 * Holds a user read through Gson; phone is a non-null String, member is a Boolean flag, and only
 * uniqueKey may be null.
 */
package com.evtanix.app.data.api

import com.google.gson.annotations.SerializedName

data class UserDto(
    @SerializedName("id") val id: Int,
    @SerializedName("phone") val phone: String,
    @SerializedName("member") val member: Boolean,
    @SerializedName("unique_key") val uniqueKey: String?,
)
