/*
 * Defines the app's Material 3 theme: a DM Sans family from bundled fonts, light and dark colour
 * schemes that set only a few roles, and a typography in which every style uses DM Sans.
 * EvtaNixTheme picks the scheme from the system dark setting and wraps the content in
 * MaterialTheme.
 */
package com.evtanix.app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.evtanix.app.R

/**
 * Three weights map to three font files; any other weight a style asks for is matched from these
 * three.
 */
private val DmSans = FontFamily(
    Font(R.font.dmsans_regular, FontWeight.Normal),
    Font(R.font.dmsans_medium, FontWeight.Medium),
    Font(R.font.dmsans_bold, FontWeight.Bold)
)

/**
 * Only these four roles are set; all the others keep Material's light defaults.
 */
private val LightColors = lightColorScheme(
    primary = Color(0xFFE8553D),
    onPrimary = Color.White,
    background = Color.White,
    surface = Color.White
)

/**
 * The same four roles, with every other role left at Material's dark defaults.
 */
private val DarkColors = darkColorScheme(
    primary = Color(0xFFFF7A61),
    onPrimary = Color.Black,
    background = Color.Black,
    surface = Color(0xFF121212)
)

// Material's default styles with the DM Sans family swapped in.
private val AppTypography = Typography().run {
    // copy keeps each style's size, weight and spacing and changes only the family, for all
    // fifteen styles.
    copy(
        displayLarge = displayLarge.copy(fontFamily = DmSans),
        displayMedium = displayMedium.copy(fontFamily = DmSans),
        displaySmall = displaySmall.copy(fontFamily = DmSans),
        headlineLarge = headlineLarge.copy(fontFamily = DmSans),
        headlineMedium = headlineMedium.copy(fontFamily = DmSans),
        headlineSmall = headlineSmall.copy(fontFamily = DmSans),
        titleLarge = titleLarge.copy(fontFamily = DmSans),
        titleMedium = titleMedium.copy(fontFamily = DmSans),
        titleSmall = titleSmall.copy(fontFamily = DmSans),
        bodyLarge = bodyLarge.copy(fontFamily = DmSans),
        bodyMedium = bodyMedium.copy(fontFamily = DmSans),
        bodySmall = bodySmall.copy(fontFamily = DmSans),
        labelLarge = labelLarge.copy(fontFamily = DmSans),
        labelMedium = labelMedium.copy(fontFamily = DmSans),
        labelSmall = labelSmall.copy(fontFamily = DmSans)
    )
}

/**
 * The app theme: light or dark colours follow the system setting, text uses DM Sans.
 */
@Composable
fun EvtaNixTheme(content: @Composable () -> Unit) {
    // isSystemInDarkTheme is read on each composition, so a system switch recolours the app.
    MaterialTheme(
        colorScheme = if (isSystemInDarkTheme()) DarkColors else LightColors,
        typography = AppTypography,
        content = content
    )
}
