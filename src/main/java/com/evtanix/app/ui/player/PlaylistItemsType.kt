package com.evtanix.app.ui.player

internal class PlaylistItemsType(private val items: List<Any?>) : (Int) -> Any? {
    // Items have no content type.
    override fun invoke(index: Int): Any? {
        // The item is still read so an out-of-range index throws.
        items[index]
        return null
    }
}
