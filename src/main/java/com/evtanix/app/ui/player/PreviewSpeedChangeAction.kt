/*
 * Speed change callback that ignores the given speed, used for previews.
 */
package com.evtanix.app.ui.player

internal object PreviewSpeedChangeAction : (Float) -> Unit {
    override fun invoke(speed: Float) {
    }
}
