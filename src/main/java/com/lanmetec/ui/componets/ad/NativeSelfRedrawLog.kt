/*
 * Singleton log-message supplier logged at the start of each NativeSelfContent composition.
 */
package com.lanmetec.ui.componets.ad

internal object NativeSelfRedrawLog : Function0<String> {
    override fun invoke(): String {
        return "native() redraw"
    }
}
