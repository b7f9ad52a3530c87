package com.evtanix.app.data.api

import com.evtanix.app.data.model.Category
import com.evtanix.app.data.model.Episode
import com.evtanix.app.data.model.PodcastShow
import com.evtanix.app.ui.paywall.SubscriptionPlan

// ─── Category ─────────────────────────────────────────────

fun CategoryDto.toCategory() = Category(
    id = id,
    name = name,
    chineseName = chineseName,
    // Relative image names get the OSS style appended
    imageUrl = if (image.startsWith("http")) image else "$image?x-oss-process=style/large"
)

// ─── Channel / Show ───────────────────────────────────────

fun ShowDto.toPodcastShow() = PodcastShow(
    id = id.toString(),
    title = name ?: englishName ?: "",
    englishTitle = englishName,
    description = desc,
    chineseDescription = chinaDesc,
    coverUrl = cover?.let { if (!it.startsWith("http")) "${it.trimStart(*charArrayOf())}?x-oss-process=style/middle" else it } ?: "",
    host = author,
    isMemberOnly = isMember == 1,
    isbn = isbn,
    isCourse = isCourse == 1,
    audioFrom = audioFrom,
    coverType = coverType,
)

// ─── Episode ──────────────────────────────────────────────

fun EpisodeDto.toEpisode() = Episode(
    id = id.toString(),
    showId = bookId?.toString() ?: "",
    title = name ?: "",
    chineseTitle = chinaName,
    description = desc,
    duration = (duration ?: 0L) * 1000L,
    audioUrl = originMp3 ?: audioPath ?: "",
    coverUrl = cover?.let { if (!it.startsWith("http")) "${it.trimStart(*charArrayOf())}?x-oss-process=style/small" else it },
    host = author,
    channelType = kind,
    publishedAt = date?.toLong(),
    episodeNumber = sequence,
    seasonNumber = seasonNumber,
    isMemberOnly = mediaSync == 1,
    isIndependentPlay = hasCover == 1,
    chineseAudioUrl = pdf?.let { it.trimStart(*charArrayOf()) },   // PDF field carries the Chinese audio URL
    pdfUrl = pdfCn?.let { it.trimStart(*charArrayOf()) },            // pdf_cn carries the PDF download URL
    isbn = isbn,
    uniqueKey = uniqueKey,
    isPreview = isPreview == true,
    previewDuration = previewDuration ?: 0,
)

// ─── Product / Plan ───────────────────────────────────────

fun ProductDto.toSubscriptionPlan() = SubscriptionPlan(
    id = id,
    title = name,
    priceInCents = priceInCents,
    badgeText = badgeText,
)
