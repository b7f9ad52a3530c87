/*
 * Draws a close button only while search is active. Pressing it runs ClearOrCloseSearch on the
 * same ViewModel, query and active state, so one tap clears typed text and a second tap closes
 * search.
 */
package com.evtanix.app.ui.search

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class SearchClearIcon(
    private val viewModel: SearchViewModel,
    private val query: MutableState<String>,
    private val active: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // When active is false, nothing is emitted.
        if (active.value) {
            IconButton(
                onClick = ClearOrCloseSearch(viewModel, query, active),
                content = { Icon(Icons.Outlined.Close, contentDescription = "Clear or close search") },
            )
        }
    }
}
