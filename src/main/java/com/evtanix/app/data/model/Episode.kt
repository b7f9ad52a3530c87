package com.evtanix.app.data.model

/**
 * 单集实体
 * - channelId 所属频道
 * - isPreview, previewDuration 用于试听
 */
data class Episode(
    val id: String,
    val channelId: String,
    val name: String,
    val chinaName: String? = null,
    val desc: String? = null,
    val chinaDesc: String? = null,
    val duration: Long,
    val audioPath: String,
    val videoPath: String? = null,
    val cover: String? = null,
    val author: String? = null,
    val kind: String? = null,
    val category: String? = null,
    val lessonDate: Long? = null,
    val sequence: Int? = null,
    val seasonNumber: Int? = null,
    val enable: Boolean = true,
    val mediaSync: Boolean = false,
    val hasCover: Boolean = false,
    val pdf: String? = null,
    val pdfCn: String? = null,
    val isbn: String? = null,
    val uniqueKey: String? = null,
    val createTime: Long = System.currentTimeMillis(),
    val isPreview: Boolean = false,
    val previewDuration: Int = 0,
    val isPlayed: Boolean = false,
    val playPosition: Long = 0L
)
