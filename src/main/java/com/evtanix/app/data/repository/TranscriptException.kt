/*
 * Exception carrying a transcript status and optional quota for the caller.
 */
package com.evtanix.app.data.repository

import com.evtanix.app.ui.player.TranscriptStatus

class TranscriptException(
    val status: TranscriptStatus,
    message: String,
    val quota: TranscriptQuota? = null,
) : Exception(message)
