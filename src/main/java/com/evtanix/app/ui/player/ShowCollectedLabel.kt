/*
 * Composable text for the show collect menu item. The wording flips between collect and uncollect
 * as isShowCollected changes.
 */
package com.evtanix.app.ui.player

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ShowCollectedLabel(
    private val isShowCollected: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(if (isShowCollected.value) "取消收藏节目" else "收藏节目")
    }
}
