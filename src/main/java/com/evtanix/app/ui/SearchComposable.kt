/*
 * Composes the search screen to fill the available space and turns its selections into routes. A
 * chosen category or show is turned into JSON with Gson, URL-encoded and appended to "category/"
 * or "show/". CategoryChannelsComposable reads the category route back from its "categoryJson"
 * argument.
 */
package com.evtanix.app.ui

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.evtanix.app.ui.search.SearchScreen
import com.google.gson.Gson
import kotlinx.coroutines.flow.MutableSharedFlow

class SearchComposable(
    val tabReselectEvent: MutableSharedFlow<String>,
    val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {

        SearchScreen(
            onNavigateToCategory = { category ->
                val categoryJson = Gson().toJson(category)
                navController.navigate("category/${Uri.encode(categoryJson)}")
            },
            onNavigateToShow = { show ->
                val showJson = Gson().toJson(show)
                navController.navigate("show/${Uri.encode(showJson)}")
            },
            modifier = Modifier.fillMaxSize(),
            tabReselectEvent = tabReselectEvent,
        )
    }
}
