/*
 * Supplies a new Boolean Compose state, starting at false, each time this object is invoked as a
 * function.
 */
package com.evtanix.app.ui.profile

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * ShowPurchaseHistory 状态初始化器，初始值为 false。
 */
internal object ShowPurchaseHistoryInitializer : (() -> MutableState<Boolean>) {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
