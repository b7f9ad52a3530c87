/*
 * A no-argument callback that has no effect when invoked.
 */
package com.evtanix.app.ui.show

internal object ShowHeaderNoop : Function0<Unit> { override fun invoke() {} }
