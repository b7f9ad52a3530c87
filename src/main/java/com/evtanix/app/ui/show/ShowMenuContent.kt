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

/**
 * Overflow menu for a show. It shares its MutableState holders with ShowTopBarActions, so the
 * menu's open state, collection state and loading state are the same objects in both.
 */
internal class ShowMenuContent(
    private val showMenuDelegate: MutableState<Boolean>,
    private val collectionLoadingDelegate: MutableState<Boolean>,
    private val isCollectedDelegate: MutableState<Boolean>,
    private val show: PodcastShow,
    private val scope: CoroutineScope,
    private val showLoginSheetDelegate: MutableState<Boolean>,
    private val context: Context,
    private val clipboardManager: ClipboardManager
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // While a collection request is loading, the item is disabled, so further taps can't fire
        // the click action again.
        val collectionEnabled = !collectionLoadingDelegate.value
        val collectionTextLambda = CollectLabel(isCollectedDelegate)

        val collectionClickLambda = CollectClick(
            show = show,
            scope = scope,
            showMenuState = showMenuDelegate,
            showLoginSheetState = showLoginSheetDelegate,
            collectionLoadingState = collectionLoadingDelegate,
            context = context,
            isCollectedState = isCollectedDelegate
        )

        val collectionIconLambda = CollectIcon(isCollectedDelegate)

        DropdownMenuItem(
            text = { collectionTextLambda() },
            onClick = collectionClickLambda,
            leadingIcon = { collectionIconLambda() },
            enabled = collectionEnabled
        )

        // This action is remembered and keyed on the state holder, so it stays the same instance
        // across recompositions. The other actions here are rebuilt on every pass.
        val secondClickLambda = remember(showMenuDelegate) { ShowMenuClose(showMenuDelegate) }

        DropdownMenuItem(
            text = { SecondMenuItemText()() },
            onClick = secondClickLambda,
            leadingIcon = { SecondMenuItemIcon()() }
        )

        // The text is read from resources during composition, so it follows the current locale.
        val copyTextLambda: @Composable () -> Unit = {
            Text(stringResource(id = R.string.show_copy_link))
        }

        val copyShowAction = ShareClick(
            show = show,
            clipboardManager = clipboardManager,
            context = context,
            showMenuState = showMenuDelegate
        )

        val copyIconLambda = CopyLinkIcon()

        DropdownMenuItem(
            text = copyTextLambda,
            onClick = copyShowAction,
            leadingIcon = { copyIconLambda() }
        )
    }
}
