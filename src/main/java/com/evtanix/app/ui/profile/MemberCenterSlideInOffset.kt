/*
 * Identity function on Int that returns the given offset value unchanged.
 */
package com.evtanix.app.ui.profile

object MemberCenterSlideInOffset : (Int) -> Int {
    override fun invoke(value: Int): Int = value
}
