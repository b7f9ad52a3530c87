/*
 * Click callback that selects tab index 0 in the view model.
 */
package com.evtanix.app.ui.favorites

internal class SelectFirstTab(
    private val viewModel: FavoritesViewModel,
) : Function0<Unit> {
    override fun invoke() {
        viewModel.selectTab(0)
    }
}
