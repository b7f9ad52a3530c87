/*
 * Loads the shows of a series from the shared API service and maps them to PodcastShow models,
 * returning any exception as a failed Result instead of throwing it.
 */
package com.evtanix.app.data.repository

import com.evtanix.app.data.api.ApiService
import com.evtanix.app.data.api.NetworkClient
import com.evtanix.app.data.api.toPodcastShow
import com.evtanix.app.data.model.PodcastShow

class SeriesRepository {

    private val apiService: ApiService = NetworkClient.apiService

    suspend fun getSeriesChannels(seriesId: Int): Result<List<PodcastShow>> {
        return try {
            val dtos = apiService.getSeriesChannels(seriesId)
            val shows = dtos.map { it.toPodcastShow() }
            Result.success(shows)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
