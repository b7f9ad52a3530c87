/*
 * Draws an 18 dp check icon with no content description only while the translation flag is true,
 * and draws nothing otherwise; reading the state's value recomposes it when the flag changes.
 */
package com.evtanix.app.ui.player

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun TranslationCheckIcon(showChineseTranslation: MutableState<Boolean>) {
    if (showChineseTranslation.value) {
        Icon(
            imageVector = Icons.Default.Check,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
    }
}
