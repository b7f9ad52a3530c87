/*
 * Ignores both url and title and does nothing when invoked.
 */
package com.evtanix.app.ui.profile

object NoOpOpenUrl : (String, String) -> Unit {
    override fun invoke(url: String, title: String) = Unit
}
