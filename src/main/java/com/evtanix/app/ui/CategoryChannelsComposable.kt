/*
 * Shows the channel list for one category, taken from the navigation entry's "categoryJson"
 * argument and parsed into a Category with Gson. Picking a show turns it into JSON, URL-encodes it
 * and navigates to the "show/..." route, while going back pops the stack.
 */
package com.evtanix.app.ui

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.evtanix.app.data.model.Category
import com.evtanix.app.ui.search.CategoryChannelsScreen
import com.google.gson.Gson

class CategoryChannelsComposable(
    val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // With no such argument, the function returns and nothing is composed for this entry.
        val categoryJson = entry.arguments?.getString("categoryJson") ?: return
        val category = Gson().fromJson(categoryJson, Category::class.java)

        CategoryChannelsScreen(
            category = category,
            onNavigateToShow = { show ->
                val showJson = Gson().toJson(show)
                navController.navigate("show/${Uri.encode(showJson)}")
            },
            onNavigateBack = { navController.popBackStack() },
        )
    }
}
