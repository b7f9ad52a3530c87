/*
 * Decides a tab click's effect from two inputs, the remembered active tab and the displayed route,
 * and records the click time before acting.
 */
package com.evtanix.app.ui

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Tab 点击处理：再次点击当前 Tab 时发出重选事件或回到该 Tab 的根页面，否则切换到该 Tab。
 */
private class TabClickAction(
    private val item: BottomNavItem,
    private val currentRoute: String,
    private val mainScope: CoroutineScope,
    private val navController: NavHostController,
    private val lastTabClickTimeState: MutableLongState,
    private val currentActiveTabState: MutableState<String>,
    private val tabReselectEvent: MutableSharedFlow<String>
) : () -> Unit {
    override fun invoke() {
        // Recorded on every click, reselects included.
        lastTabClickTimeState.longValue = System.currentTimeMillis()
        if (currentActiveTabState.value == item.route) {
            if (currentRoute == item.route) {
                // tryEmit does not suspend, so the reselect event is dropped without retry if the
                // flow's buffer is full.
                mainScope.launch { tabReselectEvent.tryEmit(item.route) }
            } else {
                // With inclusive set to false, the tab's root destination stays and everything
                // above it is removed.
                navController.popBackStack(item.route, false)
            }
        } else {
            // Set before navigating, so a quick second click on this tab takes the reselect
            // branch.
            currentActiveTabState.value = item.route
            navController.navigate(item.route) {
                // Saving state on the pop and restoring it on navigate keeps each tab's back stack
                // across switches, and launchSingleTop avoids stacking a duplicate destination.
                popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                launchSingleTop = true
                restoreState = true
            }
        }
    }
}
