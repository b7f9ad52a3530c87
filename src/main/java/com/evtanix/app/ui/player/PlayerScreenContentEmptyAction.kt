/*
 * A no-argument callback whose invoke does nothing when called.
 */
package com.evtanix.app.ui.player

private class PlayerScreenContentEmptyAction : () -> Unit {
    override fun invoke() {}
}
