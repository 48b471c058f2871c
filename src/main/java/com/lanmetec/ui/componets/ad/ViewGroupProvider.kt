/*
 * Supplier that always returns the same stored ViewGroup; NativeAdBinder passes it to into.
 */
package com.lanmetec.ui.componets.ad

import android.view.ViewGroup

internal class ViewGroupProvider(
    private val group: ViewGroup,
) : Function0<ViewGroup> {
    override fun invoke(): ViewGroup {
        return group
    }
}
