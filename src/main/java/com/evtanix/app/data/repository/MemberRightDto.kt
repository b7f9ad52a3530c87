package com.evtanix.app.data.repository

import com.google.gson.annotations.SerializedName

/**
 * 会员权益 DTO - 对应字典 key="member_rights" 的 JSON 结构
 * 格式: [{"name":"...","desc":"...","icon":"...","web_icon":"...","android_icon":"..."}]
 */
data class MemberRightDto(
    @SerializedName("name")        val name: String,
    @SerializedName("desc")        val desc: String,
    @SerializedName("icon") val icon: String,
    @SerializedName("web_icon")    val webIcon: String,
    @SerializedName("android_icon") val androidIcon: String
)
