/*
 * Private callback for two strings that ignores both arguments and returns Unit.
 */
package com.evtanix.app.ui.player

private object EpisodeMenuStringPairNoOp : (String, String) -> Unit {
    override fun invoke(
        first: String,
        second: String,
    ) = Unit
}
