package com.evtanix.app.ui.show

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/** Content of the top bar button that opens the show menu. */
internal class MoreMenuIcon {
    @Composable operator fun invoke() {
        Icon(Icons.Default.MoreVert, contentDescription = "更多")
    }
}
