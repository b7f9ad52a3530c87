package com.evtanix.app.data.model

// ===================== 收听记录 =====================

/**
 * 播放记录
 */
data class PlayRecord(
    val id: String,
    val userId: String,
    val episodeId: String,
    val channelId: String,
    val type: String? = null,
    val createTime: Long = System.currentTimeMillis(),
    val playPosition: Long = 0    // 播放位置
)
