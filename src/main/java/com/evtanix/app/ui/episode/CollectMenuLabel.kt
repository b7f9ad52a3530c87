package com.evtanix.app.ui.episode

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

/** Collect entry label; it reads the live state, so it flips once the toggle lands. */
@Composable
internal fun CollectMenuLabel(state: State<EpisodeUiState>) {
    Text(if (state.value.isCollected) "取消收藏" else "收藏")
}
