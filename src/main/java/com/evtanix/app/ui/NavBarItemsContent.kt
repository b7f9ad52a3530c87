/*
 * Draws one NavigationBarItem for each entry of bottomNavItems and decides, for each tap, whether
 * to switch tabs or treat a quick second tap on the current tab as a reselect. lastTabClickTime is
 * shared mutable state: it stores the time of a first tap on the current tab and goes back to 0
 * after a reselect or a tab switch.
 */
package com.evtanix.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.style.TextOverflow
import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

@Composable
internal fun RowScope.NavBarItemsContent(
    currentActiveTab: MutableState<String>,
    currentRoute: String,
    mainScope: CoroutineScope,
    navController: NavHostController,
    lastTabClickTime: MutableLongState,
    tabReselectEvent: MutableSharedFlow<String>
) {
    // The highlight follows currentActiveTab, which is set on tap, while the reselect check
    // compares against currentRoute taken from navigation.
    for (item in bottomNavItems) {
        NavigationBarItem(
            selected = currentActiveTab.value == item.route,
            onClick = onClick@{
                // A second tap on the active tab shortly after the first emits a reselect event
                if (currentRoute == item.route) {
                    val now = System.currentTimeMillis()
                    // For example, a first tap at t=1000 stores 1000. A tap at 1400 is 400 ms
                    // later, under 500, so it emits. A tap at 1600 would instead be stored as a
                    // new first tap.
                    if (now - lastTabClickTime.longValue < 500L) {
                        // emit is a suspending call, so it is launched in mainScope rather than
                        // called from the click lambda.
                        mainScope.launch {
                            tabReselectEvent.emit(item.route)
                        }
                        // Resetting to 0 makes a third quick tap start a new pair instead of
                        // emitting again.
                        lastTabClickTime.longValue = 0L
                        return@onClick
                    }
                    lastTabClickTime.longValue = now
                    return@onClick
                }
                // Switching tabs clears any pending first tap, so it cannot pair with a tap on the
                // new tab.
                lastTabClickTime.longValue = 0L
                currentActiveTab.value = item.route
                navController.navigate(item.route) {
                    // Popping to the start destination with saveState, together with
                    // launchSingleTop and restoreState, keeps one entry for each tab and brings
                    // back the target tab's saved stack.
                    popUpTo(navController.graph.startDestinationId) { saveState = true }
                    launchSingleTop = true
                    restoreState = true
                }
            },
            icon = item.icon,
            label = {
                Text(
                    item.label,
                    style = MaterialTheme.typography.labelSmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        )
    }
}
