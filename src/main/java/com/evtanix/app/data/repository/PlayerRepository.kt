/*
 * Fetches player data from the shared API service and returns a Result instead of letting
 * exceptions escape. Each suspend method logs, calls one endpoint and maps the DTO into an app
 * model, or catches the exception and returns failure. Transcript fetches also map HTTP status
 * codes to a TranscriptException carrying a TranscriptStatus, plus an optional quota for 403. The
 * api reference is the only state, so the methods can be called in any order.
 */
package com.evtanix.app.data.repository

import android.util.Log
import com.evtanix.app.data.api.ApiService
import com.evtanix.app.data.api.NetworkClient
import com.evtanix.app.data.api.SentenceDto
import com.evtanix.app.data.api.toEpisode
import com.evtanix.app.data.model.Episode
import com.evtanix.app.data.model.Sentence
import com.evtanix.app.ui.player.TranscriptStatus
import com.google.gson.Gson
import retrofit2.HttpException

class PlayerRepository {
    private val api: ApiService = NetworkClient.apiService

    companion object {
        private const val TAG = "PlayerEngine"
    }

    suspend fun fetchPlayAuthUrl(uniqueKey: String): Result<String> {
        return try {
            Log.d(TAG, "Fetching play auth URL for uniqueKey: $uniqueKey")
            // The body is read as raw text and trimmed, so trailing newlines or spaces do not
            // break the prefix check or reach the caller.
            val authUrl = api.getPlayAuthUrl(uniqueKey).string().trim()
            // Any body that does not start with http, in any letter case, counts as a failure,
            // such as an error message sent with a success status.
            if (authUrl.startsWith("http", ignoreCase = true)) {
                Log.d(TAG, "Got auth URL: ${authUrl.take(80)}...")
                Result.success(authUrl)
            } else {
                Log.w(TAG, "Invalid auth URL: $authUrl")
                Result.failure(Exception("Invalid auth URL: $authUrl"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to fetch auth URL for $uniqueKey: ${e.message}")
            Result.failure(e)
        }
    }

    suspend fun fetchLatestEpisode(isbn: String): Result<Episode> {
        return try {
            Log.d(TAG, "Fetching latest episode for isbn: $isbn")
            val dto = api.getLatestEpisode(isbn)
            // Mapping runs inside the try, so an exception while converting the DTO also becomes a
            // failure.
            val episode = dto.toEpisode()
            Log.d(TAG, "Got latest episode: id=${episode.id}, name=${episode.name}")
            Result.success(episode)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to fetch latest episode for isbn $isbn: ${e.message}")
            Result.failure(e)
        }
    }

    suspend fun fetchTranscript(episodeId: Int): Result<List<Sentence>> {
        return try {
            Log.d(TAG, "Fetching transcript for episode: $episodeId")
            val dtos = api.getTranscript(episodeId)
            val sentences = dtos.map { it.toSentence() }
            Log.d(TAG, "Got ${sentences.size} sentences")
            Result.success(sentences)
        } catch (e: HttpException) {
            // This clause comes before the general Exception one. That order lets HTTP status
            // responses get a TranscriptStatus instead of the raw exception.
            Log.w(TAG, "Transcript HTTP ${e.code()} for episode $episodeId")
            when (e.code()) {
                401 -> Result.failure(
                    TranscriptException(TranscriptStatus.LOGIN_REQUIRED, "请登录后查看文稿")
                )
                403 -> {
                    // The error body may carry the viewer's free-transcript quota
                    val quota = try {
                        // A null body, unparsable JSON or a missing quota field all yield null,
                        // which selects the fixed message below.
                        e.response()?.errorBody()?.string()?.let {
                            Gson().fromJson(it, TranscriptErrorResponse::class.java)?.quota
                        }
                    } catch (_: Exception) {
                        null
                    }
                    // With quota used 3 and max 3, the message shows 3/3.
                    val message = if (quota != null)
                        "已查看 ${quota.used}/${quota.max} 集免费文稿"
                    else "免费文稿额度已用完"
                    Result.failure(
                        TranscriptException(TranscriptStatus.QUOTA_EXCEEDED, message, quota)
                    )
                }
                else -> Result.failure(
                    TranscriptException(TranscriptStatus.ERROR, "服务异常 (${e.code()})")
                )
            }
        } catch (e: Exception) {
            // Network and parsing errors return the original exception, not a TranscriptException,
            // so callers must handle both kinds.
            Log.e(TAG, "Failed to fetch transcript for episode $episodeId: ${e.message}")
            Result.failure(e)
        }
    }

    /**
     * start/end come in milliseconds and stay milliseconds. Times are truncated, not rounded
     * (12.9 becomes 12), and missing times become 0. A null
     * episodeId or content becomes an empty string.
     */
    private fun SentenceDto.toSentence(): Sentence = Sentence(
        id = id.toString(),
        lessonId = episodeId?.toString() ?: "",
        text = content ?: "",
        chinaText = translate,
        startTime = (start ?: 0.0).toLong(),
        endTime = (end ?: 0.0).toLong(),
        sequence = sequence
    )
}
