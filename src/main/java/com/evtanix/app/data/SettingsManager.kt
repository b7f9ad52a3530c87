/*
 * Stores three transcript display flags in a private SharedPreferences file. init must run first;
 * until then, reads return the defaults and writes are dropped.
 */
package com.evtanix.app.data

import android.content.Context
import android.content.SharedPreferences

object SettingsManager {
    private const val PREFS_NAME = "evtanix_settings"
    private const val KEY_SHOW_TRANSLATION = "transcript_show_translation"
    private const val KEY_LARGE_FONT = "transcript_large_font"
    private const val KEY_AUTO_SCROLL = "transcript_auto_scroll"

    /**
     * Stays null until init runs, and every accessor checks it on each use.
     */
    private var prefs: SharedPreferences? = null

    fun init(context: Context) {
        // Using the application context keeps the stored object from holding on to an Activity.
        prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    var showTranslation: Boolean
        get() = prefs?.getBoolean(KEY_SHOW_TRANSLATION, true) ?: true
        set(value) {
            // apply writes asynchronously, so the setter returns before the value reaches disk.
            prefs?.edit()?.putBoolean(KEY_SHOW_TRANSLATION, value)?.apply()
        }

    var largeFont: Boolean
        get() = prefs?.getBoolean(KEY_LARGE_FONT, false) ?: false
        set(value) {
            prefs?.edit()?.putBoolean(KEY_LARGE_FONT, value)?.apply()
        }

    var autoScroll: Boolean
        get() = prefs?.getBoolean(KEY_AUTO_SCROLL, true) ?: true
        set(value) {
            prefs?.edit()?.putBoolean(KEY_AUTO_SCROLL, value)?.apply()
        }
}
