package com.evtanix.app.ui.favorites

/** No-op (String, String) action. */
internal object NoOpOpenUrl : (String, String) -> Unit {
    /**
     * Ignores both strings; stands in where an action is required.
     */
    override fun invoke(url: String, title: String) {
        // no-op
    }
}
