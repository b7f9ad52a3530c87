/*
 * Adapts a per-show span function to the index-based form the lazy grid calls. It looks up
 * items[index] and hands the grid's span scope through unchanged, so the span function can still
 * read the scope.
 */
package com.evtanix.app.ui.favorites

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.evtanix.app.data.model.PodcastShow

private class ChannelGridSpanLookup(
    private val span: Function2<LazyGridItemSpanScope, PodcastShow, GridItemSpan>,
    private val items: List<PodcastShow>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span.invoke(scope, items[index])
}
