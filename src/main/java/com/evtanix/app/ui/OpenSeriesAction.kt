/*
 * Navigates to a "series/" route made from a HomeSection's id and title. Only the title is
 * URL-encoded; the id is inserted as it is.
 */
package com.evtanix.app.ui

import android.net.Uri
import androidx.navigation.NavHostController
import com.evtanix.app.data.model.HomeSection

internal fun openSeries(navController: NavHostController): (HomeSection) -> Unit {
    return { section: HomeSection ->
        navController.navigate("series/${section.id}/${Uri.encode(section.title)}")
    }
}
