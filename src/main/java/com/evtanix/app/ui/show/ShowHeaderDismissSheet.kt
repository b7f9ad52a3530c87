/*
 * Hides the description bottom sheet by setting its shared visibility flag to false.
 */
package com.evtanix.app.ui.show

import androidx.compose.runtime.MutableState

// ★ 展开描述 BottomSheet
internal class ShowHeaderDismissSheet(
    private val showDescSheetState: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        showDescSheetState.value = false
    }
}
