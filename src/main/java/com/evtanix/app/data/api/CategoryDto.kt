/*
 * Holds one category from the category list, with its id, names and image.
 */
package com.evtanix.app.data.api

import com.google.gson.annotations.SerializedName

data class CategoryDto(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("chinese_name") val chineseName: String,
    @SerializedName("image") val image: String,
)
