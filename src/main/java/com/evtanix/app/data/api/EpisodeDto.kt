/*
 * Describes one episode as it arrives in JSON. Gson matches each snake_case key to a camelCase
 * property through @SerializedName. The class holds data and has no behavior.
 */
package com.evtanix.app.data.api

import com.google.gson.annotations.SerializedName

/**
 * Every property except id is nullable, so callers must handle absent keys. Gson fills fields by
 * reflection and bypasses Kotlin's null checks, so a missing id key is not rejected either.
 */
data class EpisodeDto(
    @SerializedName("id") val id: Int,
    @SerializedName("book_id") val bookId: Int?,
    @SerializedName("isbn") val isbn: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("china_name") val chinaName: String?,
    @SerializedName("desc") val desc: String?,
    @SerializedName("duration") val duration: Long?,
    @SerializedName("audio_path") val audioPath: String?,
    @SerializedName("origin_mp3") val originMp3: String?,
    @SerializedName("cover") val cover: String?,
    @SerializedName("author") val author: String?,
    @SerializedName("kind") val kind: String?,
    @SerializedName("sequence") val sequence: Int?,
    @SerializedName("season_number") val seasonNumber: Int?,
    @SerializedName("media_sync") val mediaSync: Int?,
    @SerializedName("has_cover") val hasCover: Int?,
    @SerializedName("date") val date: Double?,
    @SerializedName("unique_key") val uniqueKey: String?,
    @SerializedName("pdf") val pdf: String?,
    @SerializedName("pdf_cn") val pdfCn: String?,
    @SerializedName("is_preview") val isPreview: Boolean?,
    @SerializedName("preview_duration") val previewDuration: Int?
)
