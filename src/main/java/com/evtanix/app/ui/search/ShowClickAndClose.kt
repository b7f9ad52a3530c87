/*
 * Closes search by setting active to false, then hands the clicked show to onShowClick, so the
 * handler runs after search is dismissed.
 */
package com.evtanix.app.ui.search

import androidx.compose.runtime.MutableState
import com.evtanix.app.data.model.PodcastShow

internal class ShowClickAndClose(
    private val onShowClick: (PodcastShow) -> Unit,
    private val show: PodcastShow,
    private val active: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        active.value = false
        onShowClick(show)
    }
}
