/*
 * Loads the home page sections from the API and turns each DTO into a HomeSection, mapping its
 * numeric type code to a SectionType and its shows through toPodcastShow. Any exception, from the
 * call or the mapping, becomes a failed Result instead of being thrown.
 */
package com.evtanix.app.data.repository

import com.evtanix.app.data.api.HomeSectionDto
import com.evtanix.app.data.api.NetworkClient
import com.evtanix.app.data.api.toPodcastShow
import com.evtanix.app.data.model.HomeSection
import com.evtanix.app.data.model.SectionType

class HomeRepository {

    private val apiService = NetworkClient.apiService

    suspend fun getHomeSections(): Result<List<HomeSection>> {
        return try {
            val sections = apiService.getHomeIndex()
            // Mapping runs inside the try, so an exception from toPodcastShow also yields
            // Result.failure.
            Result.success(sections.map { it.toHomeSection() })
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    private fun HomeSectionDto.toHomeSection(): HomeSection {
        return HomeSection(
            id = id.toString(),
            type = when (type) {
                0 -> SectionType.POPULAR_SHOWS      // 热门节目
                1 -> SectionType.RECENTLY_ADDED     // 最新上架
                2 -> SectionType.CONTINUE_LISTENING // 继续收听
                3 -> SectionType.MEMBER_EXCLUSIVE   // 会员独享
                else -> SectionType.POPULAR_SHOWS
            },
            title = name,
            shows = shows.map { it.toPodcastShow() }
        )
    }
}
