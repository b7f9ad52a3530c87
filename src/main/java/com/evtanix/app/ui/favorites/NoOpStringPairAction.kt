package com.evtanix.app.ui.favorites

/** No-op (String, String) action. */
internal object NoOpStringPairAction : (String, String) -> Unit {
    /**
     * Ignores both strings; stands in where an action is required.
     */
    override fun invoke(a: String, b: String) {
        // no-op
    }
}
