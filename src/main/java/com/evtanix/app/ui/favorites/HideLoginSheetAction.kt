/*
 * Builds a callback that hides the login sheet by clearing its flag.
 */
package com.evtanix.app.ui.favorites

import androidx.compose.runtime.MutableState

internal fun hideLoginSheetAction(showLoginSheet: MutableState<Boolean>): () -> Unit = { showLoginSheet.value = false }
