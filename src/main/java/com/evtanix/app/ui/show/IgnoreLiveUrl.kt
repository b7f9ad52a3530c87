/*
 * A callback that takes a title and a URL and ignores both.
 */
package com.evtanix.app.ui.show

internal object IgnoreLiveUrl : Function2<String, String, Unit> {
    override fun invoke(title: String, url: String) {}
}
