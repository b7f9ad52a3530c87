package com.evtanix.app.data.player

/**
 * 试听限制触达事件 - 当试听播放达到最大时长时触发
 */
data class PreviewLimitReachedEvent(
    val episodeId: String,
    val episodeName: String,
    val previewDurationMs: Long    // 试听最大时长(毫秒)
)
