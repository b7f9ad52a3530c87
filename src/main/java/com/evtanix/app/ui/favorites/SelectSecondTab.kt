/*
 * Click callback that selects tab index 1 in the view model.
 */
package com.evtanix.app.ui.favorites

internal class SelectSecondTab(
    private val viewModel: FavoritesViewModel,
) : Function0<Unit> {
    override fun invoke() {
        viewModel.selectTab(1)
    }
}
