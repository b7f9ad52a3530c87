package com.evtanix.app.ui

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

/**
 * Argument builder that declares its navigation argument as a string.
 */
internal object NavStringArgument23 : (NavArgumentBuilder) -> Unit {
    override operator fun invoke(p1: NavArgumentBuilder) {
        p1.type = NavType.StringType
    }
}
