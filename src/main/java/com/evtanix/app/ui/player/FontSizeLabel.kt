/*
 * Draws a font-size indicator: a small "A" and a bold large "A" side by side. The letter matching
 * the useLargeFont state is drawn in full onSurface color and the other is dimmed. The class is
 * itself the composable lambda, so reading useLargeFont.value inside invoke makes it recompose
 * whenever that state changes.
 */
package com.evtanix.app.ui.player

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class FontSizeLabel(
  private val useLargeFont: MutableState<Boolean>,
) : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    Row(
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // Small A in onSurface while the large font is off, onSurface 0.4f while it is on
      Text(
        text = "A",
        style = MaterialTheme.typography.labelMedium,
        color = if (useLargeFont.value) {
          // This uses the same 0.4f alpha as the large letter's dimmed branch, so exactly one
          // letter is dimmed at any time.
          MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f)
        } else {
          MaterialTheme.colorScheme.onSurface
        },
      )
      // With Arrangement.Start packing the Row, this fixed 2.dp gap is the only spacing between
      // the letters.
      Spacer(modifier = Modifier.width(2.dp))
      // Large A in onSurface while the large font is on, otherwise onSurface 0.4f
      Text(
        text = "A",
        style = MaterialTheme.typography.labelLarge,
        color = if (useLargeFont.value) {
          MaterialTheme.colorScheme.onSurface
        } else {
          MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f)
        },
        fontWeight = FontWeight.Bold,
      )
    }
  }
}
