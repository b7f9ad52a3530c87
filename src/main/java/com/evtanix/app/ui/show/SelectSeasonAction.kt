/*
 * Forwards a chosen season number to the view model's selectSeason.
 */
package com.evtanix.app.ui.show

internal class SelectSeasonAction(
    private val viewModel: ShowViewModel
) : (Int) -> Unit {
    override fun invoke(season: Int) {
        viewModel.selectSeason(season)
    }
}
