/*
 * Key function that returns null for any item it receives.
 */
package com.evtanix.app.ui.favorites

private object EpisodeListDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
