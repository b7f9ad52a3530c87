/*
 * Fills a (PodcastShow) -> Unit parameter and discards every show passed in.
 */
package com.evtanix.app.ui.search

import com.evtanix.app.data.model.PodcastShow

/** No-op show click. */
internal class IgnoreShowClick : (PodcastShow) -> Unit {
    override fun invoke(show: PodcastShow) = Unit
}
