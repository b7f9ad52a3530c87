package com.evtanix.app.data.model

/**
 * 首页分区实体
 */
data class HomeSection(
    val id: String,
    val type: SectionType,
    val title: String,
    val sequence: Int = 0,
    val disable: Boolean = false,
    val shows: List<PodcastShow> = emptyList()
)
