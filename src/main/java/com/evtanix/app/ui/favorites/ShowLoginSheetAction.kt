package com.evtanix.app.ui.favorites

import androidx.compose.runtime.MutableState

/** Shows the login sheet. */
internal fun showLoginSheetAction(showLoginSheet: MutableState<Boolean>): () -> Unit = { showLoginSheet.value = true }
