/*
 * Menu action that closes the menu and passes the show's showIsbn, the scope, the context and the
 * collected state to toggleShowCollection.
 */
package com.evtanix.app.ui.player

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class ToggleShowCollectionAction(
    private val showMenu: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val showIsbn: String,
    private val context: Context,
    private val isShowCollected: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Hiding the menu first means it closes at once, no matter how the toggle later updates
        // isShowCollected.
        showMenu.value = false

        toggleShowCollection(
            scope = scope,
            showIsbn = showIsbn,
            context = context,
            isShowCollected = isShowCollected,
        )
    }
}
