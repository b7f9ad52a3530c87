/*
 * Maps a grid index to an item key by applying key to the show at items[index].
 */
package com.evtanix.app.ui.favorites

import com.evtanix.app.data.model.PodcastShow

private class ChannelGridKeyLookup(
    private val key: Function1<PodcastShow, Any?>,
    private val items: List<PodcastShow>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
