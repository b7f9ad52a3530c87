package com.evtanix.app.data.model

/**
 * sequence may be null, so ordering sentences needs a fallback such as startTime. createTime takes
 * the construction clock.
 */
data class Sentence(
    val id: String,
    val lessonId: String,
    val text: String,
    val chinaText: String? = null, // Chinese translation
    val startTime: Long,
    val endTime: Long,
    val sequence: Int? = null, // Order of the sentence in the lesson
    val createTime: Long = System.currentTimeMillis()
)
