/*
 * Draws the close icon, without a content description, as a composable called like a function.
 */
package com.evtanix.app.ui.show

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal class CloseMenuItemIcon {
    @Composable operator fun invoke() {
        Icon(Icons.Default.Close, contentDescription = null)
    }
}
