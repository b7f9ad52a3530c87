package com.evtanix.app.data.repository

import com.evtanix.app.data.api.ApiService
import com.evtanix.app.data.api.NetworkClient
import com.evtanix.app.data.api.ShowDto
import com.evtanix.app.data.model.PodcastShow

class SeriesRepository {

    private val apiService: ApiService = NetworkClient.apiService

    /**
     * Any failure, including one during mapping, becomes a failed Result.
     */
    suspend fun getSeriesChannels(seriesId: Int): Result<List<PodcastShow>> {
        return try {
            val dtos = apiService.getSeriesChannels(seriesId)
            val shows = dtos.map { it.toPodcastShow() }
            Result.success(shows)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Name falls back to englishName, then to "". Flags are true only for 1. A missing cover gives
     * "", not a URL.
     */
    private fun ShowDto.toPodcastShow(): PodcastShow = PodcastShow(
        id = id.toString(),
        name = name ?: englishName ?: "",
        englishName = englishName,
        desc = desc,
        chinaDesc = chinaDesc,
        cover = cover?.let { "https://cdn.media.example$it?x-oss-process=style/middle" } ?: "",
        author = author,
        isMember = isMember == 1,
        isbn = isbn,
        isCourse = isCourse == 1,
        audioFrom = audioFrom,
        coverType = coverType
    )
}
