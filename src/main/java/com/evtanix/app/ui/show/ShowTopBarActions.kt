/*
 * Places the show screen's overflow button and its dropdown, passing every menu state holder
 * straight through to ShowMenuContent.
 */
package com.evtanix.app.ui.show

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ClipboardManager
import com.evtanix.app.data.model.PodcastShow
import kotlinx.coroutines.CoroutineScope

/**
 * Top bar actions: a more button that opens the dropdown, and the dropdown itself. Both are driven
 * by showMenuState.
 */
internal class ShowTopBarActions(
    private val showMenuState: MutableState<Boolean>,
    private val collectionLoadingState: MutableState<Boolean>,
    private val isCollectedState: MutableState<Boolean>,
    private val show: PodcastShow,
    private val scope: CoroutineScope,
    private val showLoginSheetState: MutableState<Boolean>,
    private val context: Context,
    private val clipboardManager: ClipboardManager
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // Remembered per holder, so the button keeps one click handler across recompositions.
        val iconButtonClick = remember(showMenuState) { ShowMenuOpen(showMenuState) }

        val iconButtonContent: @Composable () -> Unit = { MoreMenuIcon()() }

        // The click handler writes showMenuState, and the read below picks up that write.
        IconButton(onClick = iconButtonClick, content = iconButtonContent)

        // Reading value here subscribes this composable, so writing showMenuState elsewhere
        // recomposes and opens or closes the menu.
        val menuExpanded = showMenuState.value

        // Remembered in the same way; DropdownMenu calls it when the user taps outside the menu or
        // presses back.
        val dismissHandler = remember(showMenuState) { ShowMenuDismiss(showMenuState) }

        // Rebuilt on each composition with the same holders, so the menu items read and write the
        // same state as this bar.
        val menuContent = ShowMenuContent(
            showMenuState,
            collectionLoadingState,
            isCollectedState,
            show,
            scope,
            showLoginSheetState,
            context,
            clipboardManager
        )

        // The content lambda passes the dropdown's ColumnScope receiver into the menu content.
        DropdownMenu(
            expanded = menuExpanded,
            onDismissRequest = dismissHandler,
            content = { menuContent(this) }
        )
    }
}
