/*
 * Lazy log-message supplier reporting the boolean result of a splash display.
 */
package com.lanmetec.ui.componets.ad

internal class DisplaySplashLog(
    private val result: Boolean,
) : Function0<String> {
    override fun invoke(): String {
        return "displaySplash callback $result"
    }
}
