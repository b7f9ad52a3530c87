/*
 * Hides the purchase history view by setting its shared visibility flag to false.
 */
package com.evtanix.app.ui.profile

import androidx.compose.runtime.MutableState

internal class HidePurchaseHistoryAction(
    private val showPurchaseHistory: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showPurchaseHistory.value = false
    }
}
