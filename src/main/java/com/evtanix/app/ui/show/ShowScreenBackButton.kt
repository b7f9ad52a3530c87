/*
 * Renders an icon button with a back arrow that runs the supplied onBackClick callback when
 * tapped; the arrow icon has no content description.
 */
package com.evtanix.app.ui.show

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class ShowScreenBackButton(
    private val onBackClick: () -> Unit,
) {
    @Composable operator fun invoke() {
        IconButton(
            onClick = onBackClick,
            content = { Icon(Icons.Default.ArrowBack, contentDescription = null) },
        )
    }
}
