/*
 * Opens the member center by setting its shared visibility flag to true.
 */
package com.evtanix.app.ui.profile

import androidx.compose.runtime.MutableState

internal class ShowMemberCenterAction(
    private val showMemberCenter: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showMemberCenter.value = true
    }
}
