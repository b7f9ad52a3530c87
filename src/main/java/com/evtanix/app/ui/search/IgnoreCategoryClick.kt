/*
 * Fills a (Category) -> Unit parameter and discards every category passed in.
 */
package com.evtanix.app.ui.search

import com.evtanix.app.data.model.Category

/** No-op category click. */
internal class IgnoreCategoryClick : (Category) -> Unit {
    override fun invoke(category: Category) = Unit
}
