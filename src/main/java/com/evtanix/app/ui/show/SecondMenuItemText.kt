package com.evtanix.app.ui.show

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Label of the menu's second item; its action, ShowMenuClose, only closes the menu. */
internal class SecondMenuItemText {
    @Composable operator fun invoke() {
        Text("关闭")
    }
}
