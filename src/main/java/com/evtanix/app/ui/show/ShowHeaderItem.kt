/*
 * Renders the show header as a lazy-list item and works out which episode counts as latest and
 * whether it is active, playing or loading. The UI state and player state are read through State
 * holders during composition, so a change to either recomposes the header. The derived flags go
 * both to ShowHeader for display and into a fresh ShowHeaderPlayAction, which decides what a
 * header tap does.
 */
package com.evtanix.app.ui.show

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.evtanix.app.data.model.PlayerState
import com.evtanix.app.data.model.PodcastShow
import com.evtanix.app.ui.components.PlayGateState
import com.evtanix.app.ui.player.PlayerViewModel

internal class ShowHeaderItem(
    private val show: PodcastShow,
    private val activeEpisodeId: String?,
    private val isGlobalPlaying: Boolean,
    private val uiStateDelegate: State<ShowUiState>,
    private val playerStateDelegate: State<PlayerState>,
    private val playerViewModel: PlayerViewModel,
    private val playGate: PlayGateState
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        val episodes = uiStateDelegate.value.episodes
        // For courses the latest episode is the one with the highest sequence number
        val headerLatestEpisode = if (show.isCourse) {
            // Episodes with no sequence rank as Int.MIN_VALUE, so with sequences 3, null and 7 the
            // episode with 7 wins; an empty list gives null.
            episodes.maxByOrNull { it.sequence ?: Int.MIN_VALUE }
        } else {
            episodes.firstOrNull()
        }
        val headerLatestEpisodeId = headerLatestEpisode?.id
        // The null check keeps a null active id from matching the null id of an empty episode
        // list.
        val isLatestActive = activeEpisodeId != null && activeEpisodeId == headerLatestEpisodeId
        val isLatestPlaying = isLatestActive && isGlobalPlaying
        val playerState = playerStateDelegate.value
        val isLatestLoading = isLatestActive && (playerState.isRefreshingAuth || playerState.isBuffering)
        val playAction = ShowHeaderPlayAction(
            isLatestLoading = isLatestLoading,
            isLatestPlaying = isLatestPlaying,
            playerViewModel = playerViewModel,
            isLatestActive = isLatestActive,
            playGate = playGate,
            show = show
        )
        ShowHeader(
            show,
            isLatestActive,
            isLatestPlaying,
            isLatestLoading,
            playAction
        )
    }
}
