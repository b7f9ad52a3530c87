/*
 * Identity function on Int that returns the given offset value unchanged.
 */
package com.evtanix.app.ui.profile

object MemberCenterSlideOutOffset : (Int) -> Int {
    override fun invoke(value: Int): Int = value
}
