/*
 * Builds a callback that clears the login sheet flag, hiding it.
 */
package com.evtanix.app.ui.favorites

import androidx.compose.runtime.MutableState

internal fun hideLoginSheetAfterLoginAction(showLoginSheet: MutableState<Boolean>): () -> Unit = { showLoginSheet.value = false }
