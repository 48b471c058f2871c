/*
 * Lazy log message with the handle and its isLoaded and isLoading flags; a null handle prints null
 * for all three.
 */
package com.lanmetec.ui.componets.ad

import com.lanmetec.component.AdHandle

internal class NativeRenderStateLog(
    private val adHandle: AdHandle?,
) : Function0<String> {
    override fun invoke(): String {
        return "native render start $adHandle isLoaded=${adHandle?.isLoaded()} isLoading=${adHandle?.isLoading()} "
    }
}
