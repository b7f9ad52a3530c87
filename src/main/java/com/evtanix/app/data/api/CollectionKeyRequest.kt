/*
 * Request body sent both to add and to remove a collection by key.
 */
package com.evtanix.app.data.api

import com.google.gson.annotations.SerializedName

data class CollectionKeyRequest(
    @SerializedName("key") val key: String,
    @SerializedName("type") val type: Int,
)
