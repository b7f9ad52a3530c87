package com.evtanix.app.data.api

import com.google.gson.annotations.SerializedName

/**
 * value is a string of JSON text (e.g. the member_rights list), parsed by the caller.
 */
data class DictDto(@SerializedName("value") val value: String)
