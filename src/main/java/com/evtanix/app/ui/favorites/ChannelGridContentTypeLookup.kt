/*
 * Maps a grid index to its show's content type by applying contentType to items[index].
 */
package com.evtanix.app.ui.favorites

import com.evtanix.app.data.model.PodcastShow

private class ChannelGridContentTypeLookup(
    private val contentType: (PodcastShow) -> Any?,
    private val items: List<PodcastShow>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
