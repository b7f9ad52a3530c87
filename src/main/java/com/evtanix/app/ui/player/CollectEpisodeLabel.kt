/*
 * Composable text for the episode collect menu item. It reads isEpisodeCollected.value, so the
 * wording switches whenever that state changes.
 */
package com.evtanix.app.ui.player

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class CollectEpisodeLabel(
    private val isEpisodeCollected: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(if (isEpisodeCollected.value) "取消收藏单集" else "收藏单集")
    }
}
