/*
 * Shows the collect or uncollect menu text, chosen from the collected flag that CollectClick
 * updates.
 */
package com.evtanix.app.ui.show

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class CollectLabel(
    private val isCollectedState: MutableState<Boolean>,
) {
    @Composable operator fun invoke() {
        Text(if (isCollectedState.value) "取消收藏" else "收藏")
    }
}
