/*
 * Returns the offset it receives unchanged, for use as an offset lambda in slide animations.
 */
package com.evtanix.app.ui

internal object SlideOffsetIdentity : (Int) -> Int {
    override fun invoke(offset: Int): Int = offset
}
