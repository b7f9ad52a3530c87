/*
 * Navigation callback that does nothing when invoked and returns Unit.
 */
package com.evtanix.app.ui.profile

object NoOpNavigateToAbout : () -> Unit {
    override fun invoke() = Unit
}
