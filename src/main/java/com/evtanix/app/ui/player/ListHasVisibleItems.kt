/*
 * Returns true when the list's latest layout has at least one visible item, and false for an empty
 * layout.
 */
package com.evtanix.app.ui.player

import androidx.compose.foundation.lazy.LazyListState

internal class ListHasVisibleItems(
  private val listState: LazyListState,
) : () -> Boolean {
  override fun invoke(): Boolean {
    return listState.layoutInfo.visibleItemsInfo.isNotEmpty()
  }
}
