/*
 * Holds the order number that the member pay-parameter requests take as order_num.
 */
package com.evtanix.app.data.api

import com.google.gson.annotations.SerializedName

data class CreateOrderResponse(
    @SerializedName("order_num") val orderNum: String,
)
