package com.evtanix.app.data.api

import com.google.gson.annotations.SerializedName

data class LoginResponse(@SerializedName("token") val token: String)
