/*
 * Parsed from the collection check; exist tells whether the key is collected.
 */
package com.evtanix.app.data.api

import com.google.gson.annotations.SerializedName

data class CollectionExistResponse(
    @SerializedName("exist") val exist: Boolean,
)
