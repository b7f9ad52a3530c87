/*
 * A no-argument callback that pops the given nav controller's back stack once per call.
 */
package com.evtanix.app.ui

import androidx.navigation.NavHostController

class PopBackStackAction(
    val navController: NavHostController,
) : () -> Unit {
    override operator fun invoke() {
        navController.popBackStack()
    }
}
