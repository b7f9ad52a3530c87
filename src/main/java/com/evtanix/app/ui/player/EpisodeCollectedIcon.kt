/*
 * Composable icon for the episode collect menu item. It follows isEpisodeCollected, so the icon
 * recomposes whenever that state flips.
 */
package com.evtanix.app.ui.player

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class EpisodeCollectedIcon(
    private val isEpisodeCollected: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The icon is a filled heart when the episode is collected and an outline otherwise. The
        // null contentDescription means accessibility services announce nothing for it.
        Icon(
            imageVector =
                if (isEpisodeCollected.value) {
                    Icons.Default.Favorite
                } else {
                    Icons.Default.FavoriteBorder
                },
            contentDescription = null,
        )
    }
}
