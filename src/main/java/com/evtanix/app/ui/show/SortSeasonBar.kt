/*
 * Draws one row: a scrolling strip of season chips on the left and the sort button on the right.
 * It keeps no state, so the selected season and the order come in as parameters and changes go out
 * through the two callbacks.
 */
package com.evtanix.app.ui.show

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SwapVert
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Season chips (courses with seasons only) and the sort toggle, which hands the other order,
 * "asc" or "desc", to onSortOrderChange.
 */
@Composable
internal fun SortSeasonBar(
    isCourse: Boolean,
    sortOrder: String,
    onSortOrderChange: (String) -> Unit,
    seasons: List<Int>,
    selectedSeason: Int?,
    onSeasonSelect: (Int) -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Takes the width the button leaves and scrolls sideways, so many seasons never push the
        // button off screen.
        Row(
            modifier = Modifier.weight(1f).horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Chips appear only for courses; an empty list draws none, and a null selectedSeason
            // leaves every chip unselected.
            if (isCourse) {
                seasons.forEach { season ->
                    FilterChip(
                        selected = season == selectedSeason,
                        onClick = { onSeasonSelect(season) },
                        label = { Text("第${season}季") }
                    )
                }
            }
        }
        // Any order other than "desc" counts as ascending: "desc" sends "asc" and shows 倒序, and
        // anything else sends "desc" and shows 正序.
        TextButton(onClick = { onSortOrderChange(if (sortOrder == "desc") "asc" else "desc") }) {
            Icon(Icons.Default.SwapVert, contentDescription = null)
            Text(if (sortOrder == "desc") "倒序" else "正序")
        }
    }
}
