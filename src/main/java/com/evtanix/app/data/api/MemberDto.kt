/*
 * Gson model of a membership record; user_id, start and end may arrive null.
 */
package com.evtanix.app.data.api

import com.google.gson.annotations.SerializedName

data class MemberDto(
    @SerializedName("id") val id: Int,
    @SerializedName("user_id") val userId: Int?,
    @SerializedName("start") val start: Double?,
    @SerializedName("end") val end: Double?,
)
