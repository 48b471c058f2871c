/*
 * Sets the shared flag true whenever invoked, ignoring the Int argument.
 */
package com.lanmetec.ui.componets.ad

import kotlin.jvm.internal.Ref

internal class NaiveGapFlagCallback(
    private val flag: Ref.BooleanRef,
) : Function1<Int, Unit> {
    override fun invoke(value: Int) {
        flag.element = true
    }
}
