/*
 * Immutable home screen state with sections, mini player state and an optional error message.
 */
package com.evtanix.app.data.model

/**
 * 首页UI状态
 */
data class HomeUiState(
    val isLoading: Boolean = true,
    val sections: List<HomeSection> = emptyList(),
    val playerState: PlayerState = PlayerState(),
    val error: String? = null
) {
    val hasError: Boolean get() = error != null
    /**
     * Stays false while loading, even with no sections.
     */
    val isEmpty: Boolean get() = !isLoading && sections.isEmpty()
}
