/*
 * Renders a bottom navigation item's label as plain Material 3 text.
 */
package com.evtanix.app.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

private class BottomNavLabelContent(private val item: BottomNavItem) {
    @Composable
    fun invoke() {
        Text(item.label)
    }
}
