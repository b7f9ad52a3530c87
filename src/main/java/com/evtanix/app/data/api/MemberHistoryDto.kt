/*
 * Gson model of one membership history entry; product name and amount are non-null fields, while
 * the start, end and create times, order number and status may be null.
 */
package com.evtanix.app.data.api

import com.google.gson.annotations.SerializedName

data class MemberHistoryDto(
    @SerializedName("id") val id: Int,
    @SerializedName("product_name") val productName: String,
    @SerializedName("amount") val amount: Int,
    @SerializedName("start") val start: Double?,
    @SerializedName("end") val end: Double?,
    @SerializedName("create_time") val createTime: Double?,
    @SerializedName("order_num") val orderNum: String?,
    @SerializedName("status") val status: Int?,
)
