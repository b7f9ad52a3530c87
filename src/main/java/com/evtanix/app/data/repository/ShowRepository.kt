/*
 * Loads a show's episode pages, the episode list for the player and the season numbers through the
 * shared NetworkClient API. Each method logs the request, maps raw items with toEpisode where
 * needed, and turns any thrown Exception into Result.failure instead of letting it propagate. The
 * only shared state is the api reference, so the calls can be made in any order.
 */
package com.evtanix.app.data.repository

import android.util.Log
import com.evtanix.app.data.api.NetworkClient
import com.evtanix.app.data.api.toEpisode
import com.evtanix.app.data.model.Episode

class ShowRepository {
    private val api = NetworkClient.apiService

    companion object {
        const val PAGE_SIZE = 10
        private const val TAG = "ShowRepo"
    }

    /**
     * Returns one page starting at offset; no limit is passed here, so the page length is left to
     * getEpisodes.
     */
    suspend fun fetchEpisodes(isbn: String, offset: Int = 0, order: String = "desc", season: Int? = null): Result<List<Episode>> =
        try {
            Log.d(TAG, "Fetching episodes for isbn=$isbn offset=$offset order=$order season=$season")
            val response = api.getEpisodes(isbn, offset, order = order, season = season)
            val episodes = response.episodes.map { it.toEpisode() }
            Log.d(TAG, "Got ${episodes.size} episodes")
            Result.success(episodes)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to fetch episodes for isbn=$isbn: ${e.message}")
            Result.failure(e)
        }

    suspend fun fetchEpisodeList(
        isCourse: Boolean,
        isbn: String,
        uniqueKey: String?,
        currentEpisode: Episode,
        season: Int? = null,
    ): Result<List<Episode>> {
        return try {
            // Courses get one full list, and other shows get the episodes around the current one.
            if (isCourse) {
                Log.d(TAG, "Fetching course episodes for isbn=$isbn season=$season")
                // Ascending order in a single request capped at 100 episodes.
                val response = api.getEpisodes(isbn, limit = 100, order = "asc", season = season)
                // The == true check also drops episodes whose mediaSync is null.
                val episodes = response.episodes.map { it.toEpisode() }.filter { it.mediaSync == true }
                Log.d(TAG, "Got ${episodes.size} course episodes")
                Result.success(episodes)
            } else {
                // This early return sits outside the catch path and makes no network call.
                if (uniqueKey == null) return Result.failure(Exception("unique_key is required for non-course shows"))
                Log.d(TAG, "Fetching prev/next episodes for key=$uniqueKey")
                // currentEpisode is filtered out of both lists so it appears only once after being
                // added back below.
                val prev = api.getPrevEpisodes(uniqueKey).map { it.toEpisode() }.filter { it.mediaSync == true && it.id != currentEpisode.id }
                val next = api.getNextEpisodes(uniqueKey).map { it.toEpisode() }.filter { it.mediaSync == true && it.id != currentEpisode.id }
                // For example, next=[n1,n2] and prev=[p1] give [n1,n2,current,p1] of size 4, and
                // current is kept even without mediaSync.
                val all = next + listOf(currentEpisode) + prev
                Log.d(TAG, "Got ${all.size} episodes (prev=${prev.size}, next=${next.size})")
                Result.success(all)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to fetch episode list: ${e.message}")
            Result.failure(e)
        }
    }

    suspend fun fetchSeasons(isbn: String): Result<List<Int>> =
        try {
            Log.d(TAG, "Fetching seasons for isbn=$isbn")
            val seasons = api.getSeasons(isbn)
            Log.d(TAG, "Got ${seasons.size} seasons: $seasons")
            Result.success(seasons)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to fetch seasons for isbn=$isbn: ${e.message}")
            Result.failure(e)
        }
}
