/*
 * Logs the loaded flag and stores value into the shared result only when loaded, so failures leave
 * it unchanged.
 */
package com.lanmetec.ui.componets.ad

import kotlin.jvm.internal.Ref

internal class SplashLogCallback(
    private val result: Ref.IntRef,
    private val value: Int,
) : Function1<Boolean, Unit> {
    override fun invoke(loaded: Boolean) {
        logSplashContent("2 showSplash loaded = $loaded")
        if (loaded) {
            result.element = value
        }
    }
}
