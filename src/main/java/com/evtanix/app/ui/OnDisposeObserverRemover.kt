/*
 * Cleanup result for a DisposableEffect: when the effect leaves composition or its keys change, it
 * unregisters the lifecycle observer from the owner.
 */
package com.evtanix.app.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

private class OnDisposeObserverRemover(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
