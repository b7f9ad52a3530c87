/*
 * Generic adapter that maps a list index to key(items[index]) for element type T.
 */
package com.evtanix.app.ui.favorites

private class EpisodeListKeyLookup<T>(
    private val key: (T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
