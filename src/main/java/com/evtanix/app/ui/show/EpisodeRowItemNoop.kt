/*
 * A no-argument callback that does nothing when invoked.
 */
package com.evtanix.app.ui.show

internal object EpisodeRowItemNoop : Function0<Unit> { override fun invoke() {} }
