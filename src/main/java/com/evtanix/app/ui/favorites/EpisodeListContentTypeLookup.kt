/*
 * Generic index-to-content-type adapter that applies contentType to items[index] for any element
 * type T.
 */
package com.evtanix.app.ui.favorites

private class EpisodeListContentTypeLookup<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
