/*
 * Draws the link icon, without a content description, as a composable called like a function.
 */
package com.evtanix.app.ui.show

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Link
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal class CopyLinkIcon {
    @Composable operator fun invoke() {
        Icon(Icons.Default.Link, contentDescription = null)
    }
}
