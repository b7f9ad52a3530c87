/*
 * Copies each Boolean it receives into the shared active state, with no filtering or other
 * effects.
 */
package com.evtanix.app.ui.search

import androidx.compose.runtime.MutableState

internal class SearchActiveChange(private val active: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(newActive: Boolean) {
        active.value = newActive
    }
}
