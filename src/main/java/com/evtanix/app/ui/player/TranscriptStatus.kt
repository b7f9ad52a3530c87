/*
 * Lists transcript states: idle, loading, loaded, empty, and failure outcomes including quota and
 * login.
 */
package com.evtanix.app.ui.player

enum class TranscriptStatus { IDLE, LOADING, LOADED, EMPTY, ERROR, QUOTA_EXCEEDED, LOGIN_REQUIRED }
