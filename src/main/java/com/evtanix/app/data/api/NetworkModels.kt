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
    image = if (image.startsWith("http")) image else "$image?x-oss-process=style/large"
)

// ─── Channel / Show ───────────────────────────────────────

fun ShowDto.toPodcastShow() = PodcastShow(
    id = id.toString(),
    name = name ?: englishName ?: "",
    englishName = englishName,
    desc = desc,
    chinaDesc = chinaDesc,
    cover = cover?.let { if (!it.startsWith("http")) "${it.trimStart(*charArrayOf())}?x-oss-process=style/middle" else it } ?: "",
    author = author,
    isMember = isMember == 1,
    isbn = isbn,
    isCourse = isCourse == 1,
    audioFrom = audioFrom,
    coverType = coverType,
)

// ─── Episode ──────────────────────────────────────────────

fun EpisodeDto.toEpisode() = Episode(
    id = id.toString(),
    channelId = bookId?.toString() ?: "",
    name = name ?: "",
    chinaName = chinaName,
    desc = desc,
    duration = (duration ?: 0L) * 1000L,
    audioPath = originMp3 ?: audioPath ?: "",
    cover = cover?.let { if (!it.startsWith("http")) "${it.trimStart(*charArrayOf())}?x-oss-process=style/small" else it },
    author = author,
    kind = kind,
    lessonDate = date?.toLong(),
    sequence = sequence,
    seasonNumber = seasonNumber,
    mediaSync = mediaSync == 1,
    hasCover = hasCover == 1,
    pdf = pdf?.let { it.trimStart(*charArrayOf()) },
    pdfCn = pdfCn?.let { it.trimStart(*charArrayOf()) },
    isbn = isbn,
    uniqueKey = uniqueKey,
    isPreview = isPreview == true,
    previewDuration = previewDuration ?: 0,
)

// ─── Product / Plan ───────────────────────────────────────

fun ProductDto.toSubscriptionPlan() = SubscriptionPlan(
    id = id,
    name = name,
    priceInCents = priceInCents,
    badgeText = badgeText,
)
