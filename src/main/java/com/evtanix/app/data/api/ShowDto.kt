/*
 * Holds one show as Gson reads it from JSON, mapping snake_case keys such as english_name and
 * china_desc to camelCase properties.
 */
package com.evtanix.app.data.api

import com.google.gson.annotations.SerializedName

/**
 * isMember is a non-null Int, while isCourse, audioFrom and coverType are nullable Ints, so code
 * that reads them must handle null.
 */
data class ShowDto(
    @SerializedName("id") val id: Int,
    @SerializedName("cover") val cover: String?,
    @SerializedName("english_name") val englishName: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("author") val author: String?,
    @SerializedName("desc") val desc: String?,
    @SerializedName("china_desc") val chinaDesc: String?,
    @SerializedName("is_member") val isMember: Int,
    @SerializedName("isbn") val isbn: String?,
    @SerializedName("is_course") val isCourse: Int?,
    @SerializedName("audio_from") val audioFrom: Int?,
    @SerializedName("cover_type") val coverType: Int?,
)
