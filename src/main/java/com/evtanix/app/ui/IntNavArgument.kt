/*
 * Sets the type of the navigation argument being built to integer.
 */
package com.evtanix.app.ui

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

internal object IntNavArgument : (NavArgumentBuilder) -> Unit {
    override fun invoke(argument: NavArgumentBuilder) {
        argument.type = NavType.IntType
    }
}
