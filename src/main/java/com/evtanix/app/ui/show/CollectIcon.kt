/*
 * Draws a filled star when the shared collected flag is true and an outlined star otherwise, and
 * recomposes when CollectClick flips that flag.
 */
package com.evtanix.app.ui.show

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class CollectIcon(
    private val isCollectedState: MutableState<Boolean>,
) {
    @Composable operator fun invoke() {
        Icon(
            imageVector = if (isCollectedState.value) Icons.Default.Star else Icons.Default.StarBorder,
            contentDescription = null,
        )
    }
}
