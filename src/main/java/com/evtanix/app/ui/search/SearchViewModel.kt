/*
 * Keeps the search tab's state in one StateFlow of SearchUiState, each change replacing it with a
 * copy. Categories load once at construction and again whenever loadCategories is called. Each
 * query change cancels the previous search job and starts a new one, so only the latest query can
 * write results. clearSearch cancels the pending job and empties the query and results.
 */
package com.evtanix.app.ui.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evtanix.app.data.api.NetworkClient
import com.evtanix.app.data.api.toCategory
import com.evtanix.app.data.api.toPodcastShow
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Search view model: loads the categories and searches shows by keyword.
 */
class SearchViewModel : ViewModel() {
    private val api = NetworkClient.apiService

    private val _uiState = MutableStateFlow(SearchUiState())
    val uiState: StateFlow<SearchUiState> = _uiState.asStateFlow()

    private var searchJob: Job? = null

    init {
        loadCategories()
    }

    fun loadCategories() {
        // The error is cleared up front so a retry shows the spinner rather than the old error.
        _uiState.value = _uiState.value.copy(isLoading = true, error = null)
        viewModelScope.launch {
            try {
                val categories = api.getCategories().map { it.toCategory() }
                _uiState.value = _uiState.value.copy(isLoading = false, categories = categories)
            } catch (e: Exception) {
                // A null message falls back to "加载失败", and the earlier categories are kept.
                _uiState.value = _uiState.value.copy(isLoading = false, error = e.message ?: "加载失败")
            }
        }
    }

    fun onQueryChange(query: String) {
        // The query is stored as typed, even when blank.
        _uiState.value = _uiState.value.copy(searchQuery = query)
        // Only the latest query may write results.
        searchJob?.cancel()
        // A blank query such as "  " clears the results at once without a request.
        if (query.isBlank()) {
            _uiState.value = _uiState.value.copy(searchResults = emptyList(), isSearching = false)
            return
        }
        _uiState.value = _uiState.value.copy(isSearching = true)
        searchJob = viewModelScope.launch {
            try {
                // The request uses the trimmed text: "  jazz " searches "jazz", while searchQuery
                // keeps the spaces.
                val results = api.searchChannels(query.trim()).channels.map { it.toPodcastShow() }
                _uiState.value = _uiState.value.copy(searchResults = results, isSearching = false)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // A failed search shows an empty list; no error is set.
                _uiState.value = _uiState.value.copy(searchResults = emptyList(), isSearching = false)
            }
        }
    }

    fun clearSearch() {
        // Cancelling first stops a running search from refilling the results after they are
        // cleared.
        searchJob?.cancel()
        _uiState.value = _uiState.value.copy(searchQuery = "", searchResults = emptyList(), isSearching = false)
    }
}
