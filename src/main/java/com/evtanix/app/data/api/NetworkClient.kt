package com.evtanix.app.data.api

import android.content.Context
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Single Retrofit client of the app. The base URL comes from the system property
 * "evtanix.api.url" (read once, when apiService is first used); the login token is held in memory
 * and in app-private SharedPreferences, and sent as "Authorization: Bearer <token>".
 */
object NetworkClient {
    private const val PREFS_NAME = "evtanix_auth"
    private const val KEY_TOKEN = "token"

    @Volatile
    private var token: String? = null

    @Volatile
    private var onUnauthorized: (() -> Unit)? = null

    val apiService: ApiService by lazy {
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = token?.let {
                    chain.request().newBuilder().header("Authorization", "Bearer $it").build()
                } ?: chain.request()
                // Any 401 means the session is gone; the handler clears the login state.
                chain.proceed(request).also { if (it.code == 401) onUnauthorized?.invoke() }
            }
            .build()
        Retrofit.Builder()
            .baseUrl(System.getProperty("evtanix.api.url", "https://api.appsite.example/"))
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    /** Image CDN client for Coil: carries no token and no 401 handling. */
    val imageOkHttpClient: OkHttpClient = OkHttpClient()

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun restoreToken(context: Context) {
        token = prefs(context).getString(KEY_TOKEN, null)
    }

    fun saveToken(context: Context, token: String) {
        this.token = token
        prefs(context).edit().putString(KEY_TOKEN, token).apply()
    }

    fun clearToken(context: Context) {
        token = null
        prefs(context).edit().remove(KEY_TOKEN).apply()
    }

    fun getToken(): String? = token

    fun setOnUnauthorized(handler: () -> Unit) {
        onUnauthorized = handler
    }
}
