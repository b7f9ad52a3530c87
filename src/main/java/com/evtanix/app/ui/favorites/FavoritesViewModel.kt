/*
 * Holds the state for a favorites screen with two tabs, collected channels (tab 0) and collected
 * episodes (tab 1), and exposes it as a read-only StateFlow. A collector started in init follows
 * the login status, loading channels on login and resetting everything on logout. selectTab
 * fetches a tab's list only while that list is empty, but refresh reloads the current tab and
 * clears the error. Each load runs in viewModelScope and either stores its list and clears
 * isLoading, or clears isLoading and keeps the exception message in error.
 */
package com.evtanix.app.ui.favorites

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evtanix.app.data.api.NetworkClient
import com.evtanix.app.data.api.toEpisode
import com.evtanix.app.data.api.toPodcastShow
import com.evtanix.app.data.auth.UserManager
import com.evtanix.app.data.model.PodcastShow
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class FavoritesViewModel : ViewModel() {
    /**
     * Shared by both loaders; each call is a suspending request made inside a launched coroutine.
     */
    private val api = NetworkClient.apiService

    companion object {
        private const val TAG = "FavoritesVM"
    }

    private val _uiState = MutableStateFlow(FavoritesUiState())
    val uiState: StateFlow<FavoritesUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // Runs for the life of the ViewModel. Logging out starts over as for a guest, so the
            // next login, perhaps of another account, loads its own channels.
            UserManager.isLoggedIn.collect { loggedIn ->
                _uiState.value = _uiState.value.copy(isLoggedIn = loggedIn)
                if (loggedIn) {
                    // StateFlow can emit true again after a logout, so this check stops channels
                    // that are already loaded from being fetched a second time.
                    if (_uiState.value.channels.isEmpty()) {
                        _uiState.value = _uiState.value.copy(isLoading = true)
                        loadChannels()
                    }
                } else {
                    // Replacing the whole state drops both lists, the selected tab and any error,
                    // leaving only the FavoritesUiState defaults.
                    _uiState.value = FavoritesUiState(isLoading = false)
                }
            }
        }
    }

    fun selectTab(tab: Int) {
        _uiState.value = _uiState.value.copy(selectedTab = tab)
        // Any tab value other than 0 or 1 is stored but starts no load.
        when (tab) {
            // A load that returned no items also leaves the list empty, so an empty tab fetches
            // again each time it is selected.
            0 -> if (_uiState.value.channels.isEmpty()) {
                _uiState.value = _uiState.value.copy(isLoading = true)
                loadChannels()
            }
            1 -> if (_uiState.value.episodes.isEmpty()) {
                _uiState.value = _uiState.value.copy(isLoading = true)
                loadEpisodes()
            }
        }
    }

    fun refresh() {
        _uiState.value = _uiState.value.copy(isLoading = true, error = null)
        // Unlike selectTab, this reloads even when the list already holds items.
        when (_uiState.value.selectedTab) {
            0 -> loadChannels()
            1 -> loadEpisodes()
        }
    }

    private fun loadChannels() {
        viewModelScope.launch {
            try {
                val dtos = api.getCollectedChannels(type = 1)
                val channels = dtos.map { it.toPodcastShow() }
                channels.forEach { show ->
                    Log.d(TAG, "Channel: id=${show.id}, name=${show.name}, cover=[${show.cover}]")
                }
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    channels = channels
                )
            } catch (e: Exception) {
                Log.e(TAG, "Failed to load collected channels: ${e.message}")
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = e.message
                )
            }
        }
    }

    private fun loadEpisodes() {
        viewModelScope.launch {
            try {
                val response = api.getCollectedEpisodes()
                Log.d(TAG, "CollectedEpisodes: episodes=${response.episodes.size}, channels=${response.channels.size}")
                response.channels.forEachIndexed { idx, dto ->
                    Log.d(TAG, "  resp.channel[$idx]: id=${dto.id}, cover_raw=[${dto.cover}]")
                }
                val channels = response.channels.map { it.toPodcastShow() }
                // A null isbn is keyed as "", and associateBy keeps the last channel for a
                // repeated key. If two channels share isbn "A", episodes with isbn "A" get the
                // second one.
                val channelMap = channels.associateBy { it.isbn ?: "" }
                val collectedEpisodes = response.episodes.map { dto ->
                    val ep = dto.toEpisode()
                    // Placeholder show when the episode's channel is not in the response
                    val ch = channelMap[dto.isbn ?: ""] ?: PodcastShow(
                        id = "", name = "", cover = "", isMember = false
                    )
                    // Every episode is kept, so the list always has as many entries as
                    // response.episodes, in the same order.
                    CollectedEpisode(episode = ep, channel = ch)
                }
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    episodes = collectedEpisodes
                )
            } catch (e: Exception) {
                // The episodes list keeps its earlier value; only isLoading and error change.
                Log.e(TAG, "Failed to load collected episodes: ${e.message}")
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = e.message
                )
            }
        }
    }
}
