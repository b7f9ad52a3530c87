package com.evtanix.app.data.auth

/**
 * File-private, so other files in this package can declare their own TAG.
 */
private const val TAG = "UserManager"
