/*
 * Gson product model whose JSON price and badge map to priceInCents and badgeText;
 * toSubscriptionPlan copies these fields one-to-one.
 */
package com.evtanix.app.data.api

import com.google.gson.annotations.SerializedName

data class ProductDto(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("price") val priceInCents: Int,
    @SerializedName("badge") val badgeText: String? = null,
)
