/*
 * Forwards a new sort order string to the view model's setSortOrder.
 */
package com.evtanix.app.ui.show

internal class SetSortOrderAction(
    private val viewModel: ShowViewModel
) : (String) -> Unit {
    override fun invoke(newOrder: String) {
        viewModel.setSortOrder(newOrder)
    }
}
