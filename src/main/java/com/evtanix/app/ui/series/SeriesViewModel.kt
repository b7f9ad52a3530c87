/*
 * Holds the shows of one series. load resets the state to loading, fetches through
 * SeriesRepository in viewModelScope, and puts either the list or an error message into the state
 * flow the screen collects.
 */
package com.evtanix.app.ui.series

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evtanix.app.data.repository.SeriesRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Series page view model: the shows of one series.
 */
class SeriesViewModel : ViewModel() {
    private val repository = SeriesRepository()

    private val _uiState = MutableStateFlow(SeriesUiState())
    val uiState: StateFlow<SeriesUiState> = _uiState.asStateFlow()

    /**
     * The last id asked for, which retry reloads; before any load it is null, so retry then does
     * nothing.
     */
    private var seriesId: Int? = null

    fun load(seriesId: Int) {
        // Coming back to the screen keeps what is already loaded for the same series.
        if (this.seriesId == seriesId && _uiState.value.shows.isNotEmpty()) return
        this.seriesId = seriesId
        // A fresh state is loading with no shows and no error, so an earlier empty or failed
        // result is dropped.
        _uiState.value = SeriesUiState()
        viewModelScope.launch {
            repository.getSeriesChannels(seriesId)
                .onSuccess { _uiState.value = SeriesUiState(isLoading = false, shows = it) }
                .onFailure { _uiState.value = SeriesUiState(isLoading = false, error = it.message ?: "加载失败") }
        }
    }

    fun retry() {
        seriesId?.let { load(it) }
    }
}
