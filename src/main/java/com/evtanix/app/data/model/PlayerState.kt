/*
 * Immutable mini player snapshot of playback flags, position, duration and speed, deriving
 * visibility and progress.
 */
package com.evtanix.app.data.model

// ===================== 播放器状态 =====================

/**
 * 迷你播放器状态
 */
data class PlayerState(
    val isPlaying: Boolean = false,
    val currentEpisode: Episode? = null,
    val currentShow: PodcastShow? = null,
    val currentPosition: Long = 0,
    val duration: Long = 0,
    val playbackSpeed: Float = 1.0f,
    val isRefreshingAuth: Boolean = false,   // 是否正在刷新认证
    val isBuffering: Boolean = false         // 是否正在缓冲加载
) {
    /**
     * Either an episode or a show is enough.
     */
    val isMiniPlayerVisible: Boolean get() = currentEpisode != null || currentShow != null

    /**
     * E.g. 30000 of 120000 gives 0.25; a zero duration returns 0 instead of dividing.
     */
    val progress: Float get() = if (duration > 0) currentPosition.toFloat() / duration else 0f
}
