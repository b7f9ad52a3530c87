/*
 * Holds the display state for one episode and fills it from the network. On creation it may fetch
 * the episode's channel, checks whether the episode is collected, and may fetch transcript
 * sentences. Each request runs in its own viewModelScope coroutine and writes a copy of the
 * current state, so requests can finish in any order without erasing each other's fields.
 */
package com.evtanix.app.ui.episode

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evtanix.app.data.api.ApiService
import com.evtanix.app.data.api.CollectionKeyRequest
import com.evtanix.app.data.api.NetworkClient
import com.evtanix.app.data.api.toPodcastShow
import com.evtanix.app.data.model.Episode
import com.evtanix.app.data.model.PodcastShow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class EpisodeViewModel(
    private val episode: Episode,
    private val initialChannel: PodcastShow? = null,
) : ViewModel() {

    private val api: ApiService = NetworkClient.apiService

    /**
     * Starts with the given episode and optional channel, so a passed-in channel shows at once and
     * the collected flag begins at its default until the check returns.
     */
    private val _uiState = MutableStateFlow(
        EpisodeUiState(
            episode = episode,
            channel = initialChannel,
        )
    )
    val uiState: StateFlow<EpisodeUiState> = _uiState

    init {
        // The channel is fetched only when none was passed in and the isbn is non-empty; an isbn
        // of "" skips the request here.
        if (initialChannel == null && !episode.isbn.isNullOrEmpty()) {
            loadChannel()
        }
        checkCollection()
        if (episode.desc.isNullOrEmpty()) {
            loadSentences()
        }
    }

    fun loadChannel() {
        val isbn = episode.isbn ?: return
        viewModelScope.launch {
            // The loading flag is cleared on both success and failure, so it cannot stay set after
            // the request ends.
            _uiState.value = _uiState.value.copy(isLoadingChannel = true)
            try {
                val dto = api.getChannel(isbn)
                _uiState.value = _uiState.value.copy(
                    channel = dto.toPodcastShow(),
                    isLoadingChannel = false,
                )
            } catch (e: Exception) {
                Log.e(TAG, "Failed to load channel: ${e.message}")
                // On failure the previous channel, such as the initial one, stays in place.
                _uiState.value = _uiState.value.copy(isLoadingChannel = false)
            }
        }
    }

    private fun loadSentences() {
        viewModelScope.launch {
            // A non-numeric id such as "abc" ends the coroutine before the loading flag is ever
            // set.
            val eid = episode.id.toIntOrNull() ?: return@launch
            _uiState.value = _uiState.value.copy(isLoadingSentences = true)
            try {
                val result = api.getTranscript(eid)
                _uiState.value = _uiState.value.copy(
                    sentences = result,
                    isLoadingSentences = false,
                )
            } catch (e: Exception) {
                Log.e(TAG, "Failed to load sentences: ${e.message}")
                _uiState.value = _uiState.value.copy(isLoadingSentences = false)
            }
        }
    }

    private fun checkCollection() {
        viewModelScope.launch {
            try {
                val key = episode.uniqueKey ?: return@launch
                // The same value 2 is passed here and in both toggle calls.
                val response = api.checkCollection(2, key)
                _uiState.value = _uiState.value.copy(isCollected = response.exist)
            } catch (_: Exception) {
                // Failures are ignored; the collected flag keeps its current value.
            }
        }
    }

    fun toggleCollection() {
        viewModelScope.launch {
            try {
                val key = episode.uniqueKey ?: return@launch
                // The current flag picks the direction: collected removes, otherwise adds.
                val state = _uiState.value
                if (state.isCollected) {
                    api.removeCollection(CollectionKeyRequest(key, 2))
                    // The flag changes only after the server call returns without throwing. The
                    // copy is of the current state, so loads that finished meanwhile are kept.
                    _uiState.value = _uiState.value.copy(isCollected = false)
                } else {
                    api.addCollection(CollectionKeyRequest(key, 2))
                    _uiState.value = _uiState.value.copy(isCollected = true)
                }
            } catch (e: Exception) {
                // On failure the flag keeps its previous value.
                Log.e(TAG, "Failed to toggle collection: ${e.message}")
            }
        }
    }

    companion object {
        private const val TAG = "EpisodeVM"
    }
}
