/*
 * Opens the purchase history view by setting its shared visibility flag to true.
 */
package com.evtanix.app.ui.profile

import androidx.compose.runtime.MutableState

internal class ShowPurchaseHistoryAction(
    private val showPurchaseHistory: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showPurchaseHistory.value = true
    }
}
