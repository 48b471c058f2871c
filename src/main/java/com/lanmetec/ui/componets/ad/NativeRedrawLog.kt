/*
 * Singleton log-message supplier for a native ad redraw.
 */
package com.lanmetec.ui.componets.ad

internal object NativeRedrawLog : Function0<String> {
    override fun invoke(): String {
        return "native() redraw"
    }
}
