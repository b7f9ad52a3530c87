package com.evtanix.app.data.api

import com.google.gson.annotations.SerializedName

/** GET member/pay/app?order_num= 返回的支付参数 */
data class AppPayParamsDto(
    @SerializedName("appid") val appId: String,
    @SerializedName("partnerid") val partnerId: String,
    @SerializedName("prepayid") val prepayId: String,
    @SerializedName("package") val packageValue: String,
    @SerializedName("noncestr") val nonceStr: String,
    @SerializedName("timestamp") val timeStamp: String,
    @SerializedName("sign") val sign: String,
)
