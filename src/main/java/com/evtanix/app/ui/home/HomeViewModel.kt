package com.evtanix.app.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evtanix.app.data.model.HomeUiState
import com.evtanix.app.data.repository.HomeRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Home (首页) view model: loads the sections from HomeRepository.
 */
class HomeViewModel : ViewModel() {
    private val repository = HomeRepository()

    private val _uiState = MutableStateFlow(HomeUiState())
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    fun retry() = load()

    private fun load() {
        _uiState.value = _uiState.value.copy(isLoading = true, error = null)
        viewModelScope.launch {
            repository.getHomeSections()
                .onSuccess { _uiState.value = _uiState.value.copy(isLoading = false, sections = it) }
                // The error must be non-null, or a failure would fall through to the empty state.
                .onFailure { _uiState.value = _uiState.value.copy(isLoading = false, error = it.message ?: "加载失败") }
        }
    }
}
