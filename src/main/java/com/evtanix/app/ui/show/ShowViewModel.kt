package com.evtanix.app.ui.show

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evtanix.app.data.model.Episode
import com.evtanix.app.data.model.PodcastShow
import com.evtanix.app.data.repository.ShowRepository
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ShowViewModel(
    private val show: PodcastShow,
) : ViewModel() {

    private val repository = ShowRepository()

    private val _uiState = MutableStateFlow(ShowUiState(
        sortOrder = if (show.isCourse) "asc" else "desc"
    ))
    val uiState: StateFlow<ShowUiState> = _uiState

    private var currentOffset = 0

    init {
        loadEpisodes(reset = true)
        if (show.isCourse) {
            loadSeasons()
        }
    }

    fun loadEpisodes(reset: Boolean = false) {
        val state = _uiState.value
        // A reset always proceeds; paging proceeds only when idle and more pages remain.
        if (!reset && (state.isLoading || state.isLoadingMore || !state.hasMore)) return

        if (reset) {
            currentOffset = 0
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)
        } else {
            _uiState.value = _uiState.value.copy(isLoadingMore = true)
        }

        viewModelScope.launch {
            val isbn = show.isbn ?: return@launch
            // Sort order and season come from the snapshot taken before the loading flag was set.
            // The offset is read when the coroutine runs.
            repository.fetchEpisodes(
                isbn,
                currentOffset,
                state.sortOrder,
                state.selectedSeason
            )
                .onSuccess { newEpisodes ->
                    currentOffset += ITEMS_PER_PAGE
                    // A page shorter than ITEMS_PER_PAGE ends paging. A full page of 10 keeps
                    // hasMore true, even if the next page comes back empty.
                    _uiState.value = if (reset) {
                        _uiState.value.copy(
                            episodes = newEpisodes,
                            isLoading = false,
                            hasMore = newEpisodes.size >= ITEMS_PER_PAGE,
                            error = null,
                        )
                    } else {
                        _uiState.value.copy(
                            episodes = _uiState.value.episodes + newEpisodes,
                            isLoadingMore = false,
                            hasMore = newEpisodes.size >= ITEMS_PER_PAGE,
                        )
                    }
                }
                .onFailure { e ->
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        isLoadingMore = false,
                        error = if (reset) e.message else _uiState.value.error,
                    )
                }
        }
    }

    fun loadMore() {
        // Paging needs a first page already shown.
        if (_uiState.value.episodes.isEmpty()) return
        loadEpisodes()
    }

    fun toggleSortOrder() {
        val newOrder = if (_uiState.value.sortOrder == "desc") "asc" else "desc"
        _uiState.value = _uiState.value.copy(sortOrder = newOrder)
        loadEpisodes(reset = true)
    }

    /** Set sort order explicitly, only reloading if it changed. */
    fun setSortOrder(newOrder: String) {
        // An unchanged order skips the reload and keeps the current list.
        if (newOrder == _uiState.value.sortOrder) return
        _uiState.value = _uiState.value.copy(sortOrder = newOrder)
        loadEpisodes(reset = true)
    }

    fun selectSeason(season: Int) {
        _uiState.value = _uiState.value.copy(selectedSeason = season)
        loadEpisodes(reset = true)
    }

    private fun loadSeasons() {
        viewModelScope.launch {
            val isbn = show.isbn ?: return@launch
            repository.fetchSeasons(isbn)
                .onSuccess { seasons ->
                    _uiState.value = _uiState.value.copy(seasons = seasons)
                    // Default to the last season in the list
                    if (seasons.isNotEmpty()) {
                        // Records the season only. Episodes fetched by the init load used no
                        // season until a later reset.
                        _uiState.value = _uiState.value.copy(
                            selectedSeason = seasons.last()
                        )
                    }
                }
        }
    }

    /** Returns true if the episode at [index] starts a new year group. */
    fun shouldShowYearSeparator(index: Int): Boolean {
        if (show.isCourse) return false
        val episodes = _uiState.value.episodes
        if (index < 0 || index >= episodes.size) return false
        val current = episodes[index]
        // The first episode always starts a group.
        val previous = episodes.getOrNull(index - 1) ?: return true
        // Null years compare equal, so consecutive undated episodes share one group.
        return episodeYear(current) != episodeYear(previous)
    }

    fun episodeYear(episode: Episode): Int? {
        return episode.lessonDate?.let { dateMs ->
            try {
                // The year follows the device's default time zone, so a date near New Year can
                // fall in either year.
                SimpleDateFormat("yyyy", Locale.getDefault())
                    .format(Date(dateMs)).toInt()
            } catch (_: Exception) { null }
        }
    }

    companion object {
        /**
         * This is the page size and also the threshold for hasMore.
         */
        private const val ITEMS_PER_PAGE = 10
    }
}
