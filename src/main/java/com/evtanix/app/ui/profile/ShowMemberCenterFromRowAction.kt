/*
 * Opens the member center by setting the same shared visibility flag to true.
 */
package com.evtanix.app.ui.profile

import androidx.compose.runtime.MutableState

internal class ShowMemberCenterFromRowAction(
    private val showMemberCenter: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showMemberCenter.value = true
    }
}
