/*
 * Visual variants that set PlayButton's background and content colors.
 */
package com.evtanix.app.ui.components

enum class PlayButtonStyle {
    STANDARD, OVERLAY
}
