package com.lanmetec.ui.componets.ad

/**
 * Log text emitted when the splash content recomposes.
 */
internal object SplashRedrawLog : Function0<String> {
    override fun invoke(): String {
        return "splashContent redraw"
    }
}
