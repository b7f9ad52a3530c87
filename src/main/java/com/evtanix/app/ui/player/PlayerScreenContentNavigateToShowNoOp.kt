/*
 * Fills a () -> Unit slot with an invoke that has no effect.
 */
package com.evtanix.app.ui.player

internal class PlayerScreenContentNavigateToShowNoOp : () -> Unit {
    override fun invoke() {}
}
