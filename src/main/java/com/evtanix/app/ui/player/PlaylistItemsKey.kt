/*
 * Turns a key function of index and item into a key lookup that takes only the index.
 */
package com.evtanix.app.ui.player

internal class PlaylistItemsKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key(index, items[index])
}
