/*
 * Loads a show's episodes in pages of ten and publishes each result as a new ShowUiState through a
 * state flow. The first load and any sort or season change clear the list and offset. loadMore
 * appends the next page only when no load is running and the last page was full. For course shows
 * the seasons are also fetched, and picking the last season starts a second reset load. The year
 * helpers read the current list so the screen can place year separators.
 */
package com.evtanix.app.ui.show

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evtanix.app.data.model.Episode
import com.evtanix.app.data.model.PodcastShow
import com.evtanix.app.data.repository.ShowRepository
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ShowViewModel(
    private val show: PodcastShow,
) : ViewModel() {

    private val repository = ShowRepository()

    /**
     * Course shows start in ascending order and other shows in descending order.
     */
    private val _uiState = MutableStateFlow(ShowUiState(
        sortOrder = if (show.isCourse) "asc" else "desc"
    ))
    val uiState: StateFlow<ShowUiState> = _uiState

    /**
     * Offset of the next page to request; it is zeroed on reset and grows by ITEMS_PER_PAGE after
     * each successful fetch.
     */
    private var currentOffset = 0
    /**
     * Most recent load, kept so that a reset can cancel it.
     */
    private var loadJob: Job? = null

    init {
        loadEpisodes(reset = true)
        if (show.isCourse) {
            loadSeasons()
        }
    }

    fun loadEpisodes(reset: Boolean = false) {
        val isbn = show.isbn
        if (isbn == null) {
            // Nothing can be fetched without an isbn, so the initial spinner is stopped.
            _uiState.value = _uiState.value.copy(isLoading = false)
            return
        }
        // Callers such as toggleSortOrder store the new order or season before calling this, so
        // this snapshot and the fetch below use the new values.
        val state = _uiState.value
        // A page load is skipped while any load runs or after a short page, but a reset always
        // proceeds.
        if (!reset && (state.isLoading || state.isLoadingMore || !state.hasMore)) return

        if (reset) {
            // A load still in flight belongs to the old order or season, so it is dropped.
            loadJob?.cancel()
            currentOffset = 0
            _uiState.value = _uiState.value.copy(isLoading = true, isLoadingMore = false, error = null)
        } else {
            _uiState.value = _uiState.value.copy(isLoadingMore = true)
        }

        loadJob = viewModelScope.launch {
            repository.fetchEpisodes(
                isbn,
                currentOffset,
                state.sortOrder,
                state.selectedSeason
            )
                .onSuccess { newEpisodes ->
                    currentOffset += ITEMS_PER_PAGE
                    // The offset grows by a full page even when the page is short. A page of 10
                    // keeps hasMore true, while a page of 7 ends paging.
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
                    // A load cancelled by a reset leaves the state to that reset.
                    if (e is CancellationException) return@onFailure
                    // A failed reset shows its message, while a failed page load keeps any earlier
                    // error and only stops the spinners.
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        isLoadingMore = false,
                        error = if (reset) e.message else _uiState.value.error,
                    )
                }
        }
    }

    fun loadMore() {
        // No page load is started before the first page has arrived.
        if (_uiState.value.episodes.isEmpty()) return
        loadEpisodes()
    }

    fun toggleSortOrder() {
        // Any value other than "desc" flips to "desc".
        val newOrder = if (_uiState.value.sortOrder == "desc") "asc" else "desc"
        _uiState.value = _uiState.value.copy(sortOrder = newOrder)
        loadEpisodes(reset = true)
    }

    /** Set sort order explicitly, only reloading if it changed. */
    fun setSortOrder(newOrder: String) {
        if (newOrder == _uiState.value.sortOrder) return
        _uiState.value = _uiState.value.copy(sortOrder = newOrder)
        loadEpisodes(reset = true)
    }

    fun selectSeason(season: Int) {
        // The list reloads even when the same season is chosen again.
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
                        // The init load used no season, so the list is loaded again for this one.
                        selectSeason(seasons.last())
                    }
                }
        }
    }

    /** Returns true if the episode at [index] starts a new year group. */
    fun shouldShowYearSeparator(index: Int): Boolean {
        // Course episodes are never grouped by year.
        if (show.isCourse) return false
        val episodes = _uiState.value.episodes
        if (index < 0 || index >= episodes.size) return false
        val current = episodes[index]
        // Index 0 always starts a group, and two episodes without a date both give null, so they
        // count as the same year.
        val previous = episodes.getOrNull(index - 1) ?: return true
        return episodeYear(current) != episodeYear(previous)
    }

    fun episodeYear(episode: Episode): Int? {
        // lessonDate is read as epoch milliseconds and formatted in the default time zone, and a
        // missing date or any parse failure gives null.
        return episode.lessonDate?.let { dateMs ->
            try {
                SimpleDateFormat("yyyy", Locale.getDefault())
                    .format(Date(dateMs)).toInt()
            } catch (_: Exception) { null }
        }
    }

    companion object {
        /**
         * Sets the page size requested, the step of currentOffset and the threshold for hasMore.
         */
        private const val ITEMS_PER_PAGE = 10
    }
}
