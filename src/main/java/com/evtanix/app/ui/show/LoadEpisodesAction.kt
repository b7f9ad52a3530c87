/*
 * Wraps the view model call loadEpisodes(true) as a no-argument callback.
 */
package com.evtanix.app.ui.show

internal class LoadEpisodesAction(
    private val viewModel: ShowViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.loadEpisodes(true)
    }
}
