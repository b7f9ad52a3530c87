/*
 * Pops the top entry off the navigation back stack when invoked as a back callback.
 */
package com.evtanix.app.ui

import androidx.navigation.NavHostController

internal class ShowBackAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
