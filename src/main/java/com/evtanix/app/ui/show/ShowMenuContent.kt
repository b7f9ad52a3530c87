/*
 * Builds the show's dropdown items: a collection item, a close item and a copy-link item. Menu
 * visibility, collection status, collection loading and login-sheet visibility live in
 * MutableState holders owned by the caller. The click handlers built here write those holders, and
 * the label, icon and enabled flag read them back, so each write shows up on the next
 * recomposition. Handler and label objects other than the close handler are created anew on each
 * composition.
 */
package com.evtanix.app.ui.show

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.res.stringResource
import com.evtanix.app.R
import com.evtanix.app.data.model.PodcastShow
import kotlinx.coroutines.CoroutineScope

internal class ShowMenuContent(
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
    operator fun invoke(columnScope: ColumnScope) {
        // Reading the loading flag subscribes this content, so the collection item disables and
        // re-enables as the flag flips.
        val collectionEnabled = !collectionLoadingState.value
        val collectionTextLambda = CollectLabel(isCollectedState)

        // The handler gets every holder it may need to write, including the menu and login-sheet
        // flags, along with a scope for asynchronous work.
        val collectionClickLambda = CollectClick(
            show = show,
            scope = scope,
            showMenuState = showMenuState,
            showLoginSheetState = showLoginSheetState,
            collectionLoadingState = collectionLoadingState,
            context = context,
            isCollectedState = isCollectedState
        )

        val collectionIconLambda = CollectIcon(isCollectedState)

        DropdownMenuItem(
            text = { collectionTextLambda() },
            onClick = collectionClickLambda,
            leadingIcon = { collectionIconLambda() },
            enabled = collectionEnabled
        )

        // Keyed on showMenuState, so the same close handler survives recompositions until a
        // different holder is passed.
        val closeClickLambda = remember(showMenuState) { ShowMenuClose(showMenuState) }

        DropdownMenuItem(
            text = { CloseMenuItemText()() },
            onClick = closeClickLambda,
            leadingIcon = { CloseMenuItemIcon()() }
        )

        // Declared inline so the label string is resolved from resources inside composition.
        val copyTextLambda: @Composable () -> Unit = {
            Text(stringResource(id = R.string.show_copy_link))
        }

        // Gets the clipboard and context along with the menu flag, so one click can copy and close
        // the menu.
        val copyClickLambda = CopyLinkClick(
            show = show,
            clipboardManager = clipboardManager,
            context = context,
            showMenuState = showMenuState
        )

        val copyIconLambda = CopyLinkIcon()

        DropdownMenuItem(
            text = copyTextLambda,
            onClick = copyClickLambda,
            leadingIcon = { copyIconLambda() }
        )
    }
}
