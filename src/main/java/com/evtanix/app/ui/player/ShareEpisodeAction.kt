/*
 * Menu action that closes the menu and opens the system share sheet with the episode's web link.
 */
package com.evtanix.app.ui.player

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState

internal class ShareEpisodeAction(
    private val context: Context,
    private val showMenu: MutableState<Boolean>,
    private val episodeId: String,
) : () -> Unit {
    override fun invoke() {
        showMenu.value = false

        val shareIntent =
            Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                // The plain-text extra holds only the link, built from episodeId without escaping.
                putExtra(Intent.EXTRA_TEXT, "https://www.podcast-app.example/episode/$episodeId")
            }

        // Wrapping the intent in createChooser makes the system show the app picker each time
        // instead of reusing a default app.
        context.startActivity(Intent.createChooser(shareIntent, "分享单集"))
    }
}
