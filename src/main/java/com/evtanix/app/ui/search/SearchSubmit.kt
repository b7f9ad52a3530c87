package com.evtanix.app.ui.search

import androidx.compose.runtime.MutableState

/** Closes the search UI after submit. */
internal class SearchSubmit(private val active: MutableState<Boolean>) : (String) -> Unit {
    override fun invoke(submittedQuery: String) {
        // Submit only closes the bar; query text and results stay unchanged.
        active.value = false
    }
}
