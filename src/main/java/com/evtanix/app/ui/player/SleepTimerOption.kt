/*
 * Pairs a display label with a sleep-timer duration in seconds, which may be null.
 */
package com.evtanix.app.ui.player

data class SleepTimerOption(
    val label: String,
    val durationSeconds: Long?,
)
