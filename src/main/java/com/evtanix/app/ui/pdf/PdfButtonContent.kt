/*
 * Holds the fixed composable content for the PDF screen, namely back, save and share icons plus a
 * back text label, each kept as one shared lambda instance that callers pass into composable
 * slots.
 */
package com.evtanix.app.ui.pdf

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.SaveAlt
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object PdfButtonContent {

    /**
     * Each icon's content description is a Chinese string read aloud by accessibility services.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ArrowBack,
            contentDescription = "返回"
        )
    }

    internal val saveIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.SaveAlt,
            contentDescription = "保存"
        )
    }

    internal val shareIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Share,
            contentDescription = "分享"
        )
    }

    /**
     * Takes a RowScope receiver, so it fits slots such as a button's content row.
     */
    internal val backLabel: @Composable (RowScope.() -> Unit) = {
        Text("返回")
    }

}
