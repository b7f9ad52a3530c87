package com.evtanix.app.ui

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

/**
 * Sets a navigation argument's type to string, for use in an argument builder block.
 */
internal object WebViewUrlArgument : (NavArgumentBuilder) -> Unit {
    override operator fun invoke(argument: NavArgumentBuilder) {
        argument.type = NavType.StringType
    }
}
