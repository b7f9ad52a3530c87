/*
 * Gives one button two steps: with text present it empties the query and the ViewModel's search,
 * otherwise it closes search by setting active to false.
 */
package com.evtanix.app.ui.search

import androidx.compose.runtime.MutableState

internal class ClearOrCloseSearch(
    private val viewModel: SearchViewModel,
    private val query: MutableState<String>,
    private val active: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        if (query.value.isNotEmpty()) {
            query.value = ""
            viewModel.clearSearch()
        } else {
            active.value = false
        }
    }
}
