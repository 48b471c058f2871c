/*
 * Adapts an Int callback to a ViewGroup callback by ignoring the Int and passing the stored group.
 */
package com.lanmetec.ui.componets.ad

import android.view.ViewGroup

internal class ViewGroupCallbackAdapter(
    private val callback: (ViewGroup) -> Unit,
    private val group: ViewGroup,
) : Function1<Int, Unit> {
    override fun invoke(result: Int) {
        callback.invoke(group)
    }
}
