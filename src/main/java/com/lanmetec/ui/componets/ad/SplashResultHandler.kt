/*
 * Ends a splash attempt by clearing the loading state, then either records a full ad on success
 * or, on failure, may switch on the native fallback state. The outer callback always runs last
 * with the same result. Both refs must hold a MutableState<Boolean> when invoked, because their
 * elements are cast unchecked.
 */
package com.lanmetec.ui.componets.ad

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref
import util.AdNetworkState
import util.RateLimiter

internal class SplashResultHandler(
    private val loadingState: Ref.ObjectRef<out Any?>,
    private val nativeState: Ref.ObjectRef<out Any?>,
    private val callback: (Boolean) -> Unit,
) : Function1<Boolean, Unit> {
    override fun invoke(succeed: Boolean) {
        logSplashContent("3 showSplash done, succeed = $succeed")
        (loadingState.element as MutableState<Boolean>).value = false
        if (succeed) {
            logSplashContent("3.1 showSplash succeed")
            markFullAdShown()
        } else {
            // Fall back to a native ad when the splash failed and the gap allows it
            val gap = Ref.BooleanRef()
            RateLimiter.check(
                key = "naive_gap",
                sampleSize = 20,
                callback = NaiveGapFlagCallback(gap),
            )
            // All three conditions must hold. The first is gap, which stays false unless
            // RateLimiter.check invokes its callback before returning. The other two are a
            // usageCount of 11 or more and ads being enabled. For example, a usageCount of 10
            // keeps the native state unchanged.
            if (gap.element && AdNetworkState.usageCount() > 10L && AdNetworkState.isEnabled()) {
                (nativeState.element as MutableState<Boolean>).value = true
                logSplashContent("3.2 showSplash fail. then show native")
            }
        }
        // Runs after the state writes, so the caller sees loading already cleared and any native
        // fallback already set.
        callback.invoke(succeed)
    }
}
