package com.evtanix.app.ui

import androidx.compose.runtime.Composable

/**
 * One bottom-bar tab: its NavHost route, its label text and its icon.
 */
data class BottomNavItem(
    val route: String,
    val label: String,
    val icon: @Composable () -> Unit
)
