/*
 * A suspend function object that returns its Boolean argument unchanged.
 */
package com.evtanix.app.ui.player

internal class SuspendBooleanIdentity : suspend (Boolean) -> Boolean {
  override suspend fun invoke(item: Boolean): Boolean {
    return item
  }
}
