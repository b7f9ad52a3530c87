package com.evtanix.app.ui.show

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Label of the menu's close item; its action, ShowMenuClose, only closes the menu. */
internal class CloseMenuItemText {
    @Composable operator fun invoke() {
        Text("关闭")
    }
}
