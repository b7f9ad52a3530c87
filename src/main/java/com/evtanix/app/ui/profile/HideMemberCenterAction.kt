/*
 * Hides the member center by setting its shared visibility flag to false.
 */
package com.evtanix.app.ui.profile

import androidx.compose.runtime.MutableState

internal class HideMemberCenterAction(
    private val showMemberCenter: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showMemberCenter.value = false
    }
}
