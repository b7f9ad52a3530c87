/*
 * Menu action that closes the menu and hands the episode key, the scope, the context and the
 * collected-state holder to toggleEpisodeCollection.
 */
package com.evtanix.app.ui.player

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class ToggleEpisodeCollectionAction(
    private val showMenu: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val episodeUniqueKey: String,
    private val context: Context,
    private val isEpisodeCollected: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The menu is closed before the toggle starts, so it is dismissed right away whatever the
        // toggle's outcome.
        showMenu.value = false

        toggleEpisodeCollection(
            scope = scope,
            episodeUniqueKey = episodeUniqueKey,
            context = context,
            isEpisodeCollected = isEpisodeCollected,
        )
    }
}
