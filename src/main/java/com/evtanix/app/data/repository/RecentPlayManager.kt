/*
 * Persists the recently played list as JSON in app-private storage. add reads the file, drops any
 * entry for the same episode id and appends the new play, so the newest is last. It then caps the
 * list at MAX_MEMORY_COUNT and writes it back. save keeps only the last MAX_DISK_COUNT, so the
 * returned list may hold up to 20 entries while the file holds at most 10.
 */
package com.evtanix.app.data.repository

import android.content.Context
import android.util.Log
import com.evtanix.app.data.model.RecentPlay
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File

object RecentPlayManager {
    private const val TAG = "RecentPlayManager"
    private const val FILE_NAME = "recent_plays.json"
    private const val MAX_DISK_COUNT = 10
    const val MAX_MEMORY_COUNT = 20
    private val gson = Gson()

    private fun getFile(context: Context): File = File(context.filesDir, FILE_NAME)

    fun load(context: Context): List<RecentPlay> {
        try {
            val file = getFile(context)
            if (!file.exists()) return emptyList()
            val json = file.readText()
            val type = object : TypeToken<List<RecentPlay>>() {}.type
            // An empty file parses to null, which becomes an empty list.
            return gson.fromJson(json, type) ?: emptyList()
        } catch (e: Exception) {
            Log.w(TAG, "Failed to load recent plays: ${e.message}")
            return emptyList()
        }
    }

    fun save(context: Context, plays: List<RecentPlay>) {
        try {
            val file = getFile(context)
            val toSave = if (plays.size > MAX_DISK_COUNT) {
                plays.takeLast(MAX_DISK_COUNT)
            } else {
                plays
            }
            val json = gson.toJson(toSave)
            file.writeText(json)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to save recent plays: ${e.message}")
        }
    }

    fun add(context: Context, recentPlay: RecentPlay): List<RecentPlay> = synchronized(this) {
        val current = load(context)
        // Replaying episode 7 moves it to the end instead of adding a duplicate.
        val filtered = current.filter { it.episode.id != recentPlay.episode.id }
        var updated = filtered + recentPlay
        if (updated.size > MAX_MEMORY_COUNT) {
            updated = updated.takeLast(MAX_MEMORY_COUNT)
        }
        save(context, updated)
        updated
    }
}
