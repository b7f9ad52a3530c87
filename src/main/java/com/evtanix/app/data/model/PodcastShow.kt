/*
 * Holds one show's metadata as an immutable value; callers must supply id, name, cover and
 * membership, while every other field falls back to a default.
 */
package com.evtanix.app.data.model

/**
 * createTime takes the clock reading at construction, but copy() keeps the old value; episodeCount
 * is stored apart from episodes, so nothing keeps the two equal.
 */
data class PodcastShow(
    val id: String,
    val name: String,
    val englishName: String? = null,
    val desc: String? = null,
    val chinaDesc: String? = null,
    val cover: String,
    val author: String? = null,
    val isMember: Boolean,
    val isbn: String? = null,
    val isCourse: Boolean = false,
    val categoryId: String? = null,
    val type: String? = null,
    val audioFrom: Int? = null,
    val coverType: Int? = null,
    val applePodcastId: String? = null,
    val totalPlayCount: Int = 0,
    val recentPlayCount: Int = 0,
    val lessonCover: String? = null,
    val enable: Boolean = true,
    val createTime: Long = System.currentTimeMillis(),
    // Total episode count
    val episodeCount: Int = 0,
    val episodes: List<Episode> = emptyList()
)
