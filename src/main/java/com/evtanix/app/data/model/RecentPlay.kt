/*
 * Pairs an episode with its show and a playback position starting at zero.
 */
package com.evtanix.app.data.model

data class RecentPlay(
    val episode: Episode,
    val show: PodcastShow,
    val playPosition: Long = 0L // Current playback position
)
