/*
 * Composable icon for the show collect menu item. It reads isShowCollected.value, so it recomposes
 * whenever that state changes.
 */
package com.evtanix.app.ui.player

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ShowCollectedIcon(
    private val isShowCollected: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The icon is a filled heart when the show is collected and an outline otherwise. With a
        // null contentDescription, accessibility services announce nothing for it.
        Icon(
            imageVector =
                if (isShowCollected.value) {
                    Icons.Default.Favorite
                } else {
                    Icons.Default.FavoriteBorder
                },
            contentDescription = null,
        )
    }
}
