/*
 * Loads a category's podcast shows in pages of 36 and publishes the growing list as a StateFlow.
 * init switches category and requests the first page, loadMore appends the next page from offset,
 * and retry clears everything and starts over. isLoadingMore lets only one request run at a time,
 * and loadJob lets a reset cancel the request in flight.
 */
package com.evtanix.app.ui.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evtanix.app.data.api.NetworkClient
import com.evtanix.app.data.api.toPodcastShow
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 分类频道列表 ViewModel
 * 支持无限滚动加载
 */
class CategoryChannelsViewModel : ViewModel() {
    
    private val _uiState = MutableStateFlow(CategoryChannelsUiState())
    val uiState: StateFlow<CategoryChannelsUiState> = _uiState.asStateFlow()

    /**
     * Starts at 0, but init(0) still loads on a fresh instance because the list is empty.
     */
    private var categoryId: Int = 0
    private var isLoadingMore = false
    /**
     * Ids already in the list; a show repeated on a later page is dropped because add returns
     * false.
     */
    private val loadedIds = mutableSetOf<String>()
    // Shows the server has sent, repeats included: the next page starts here.
    private var offset = 0
    private var loadJob: Job? = null

    fun init(categoryId: Int) {
        if (this.categoryId == categoryId && _uiState.value.channels.isNotEmpty()) {
            return
        }
        this.categoryId = categoryId
        // A request still in flight is for the old list: it is dropped so the first page can go.
        loadJob?.cancel()
        isLoadingMore = false
        offset = 0
        loadedIds.clear()
        _uiState.value = CategoryChannelsUiState()
        loadMore()
    }

    fun loadMore() {
        // Ignored while a page is loading or once a short page has marked the end.
        if (isLoadingMore || !_uiState.value.hasMore) return
        isLoadingMore = true
        
        loadJob = viewModelScope.launch {
            try {
                val current = _uiState.value
                // isLoading is true only while nothing is shown yet, so later pages do not show
                // it.
                _uiState.value = current.copy(isLoading = current.channels.isEmpty())

                try {
                    val dtos = NetworkClient.apiService.getCategoryChannels(
                        categoryId,
                        36,
                        offset
                    )
                    // Moves by the raw count, so 36 items with 2 repeats still advance it by 36.
                    offset += dtos.size
                    val newItems = dtos
                        .map { it.toPodcastShow() }
                        .filter { loadedIds.add(it.id) }

                    _uiState.value = current.copy(
                        isLoading = false,
                        channels = current.channels + newItems,
                        hasMore = dtos.size >= 36,
                        error = null
                    )
                } catch (e: CancellationException) {
                    // Rethrown so that a cancellation from init or retry is not stored as an
                    // error.
                    throw e
                } catch (e: Exception) {
                    println("CategoryChannelsViewModel: failed to load: ${e.message}")
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error = if (current.channels.isEmpty()) e.message else null
                    )
                }
            } finally {
                // Runs on failure too, so paging never stays locked. A request cancelled by init or
                // retry leaves the flag to the one that replaced it.
                if (isActive) isLoadingMore = false
            }
        }
    }

    fun retry() {
        loadJob?.cancel()
        isLoadingMore = false
        offset = 0
        loadedIds.clear()
        _uiState.value = CategoryChannelsUiState()
        loadMore()
    }
}
