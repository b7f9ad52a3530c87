/*
 * Menu action that closes the menu and then copies the episode's web link to the clipboard.
 */
package com.evtanix.app.ui.player

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString

internal class CopyEpisodeLinkAction(
    private val clipboardManager: ClipboardManager,
    private val episodeId: String,
    private val showMenu: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showMenu.value = false

        // The episodeId is appended to a fixed path without any escaping, so an id of 42 produces
        // a link ending in /episode/42.
        clipboardManager.setText(AnnotatedString("https://www.podcast-app.example/episode/$episodeId"))
    }
}
