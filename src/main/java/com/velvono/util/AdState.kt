/*
 * Interstitial and video ads are on exactly when AdMgr.isVip is false; post hands a block and its
 * delay to FragmentRouter.postDelayed.
 */
package com.velvono.util

import com.velvono.ad.base.AdMgr
import com.velvono.ui.fragment.router.FragmentRouter

object AdState {
    fun post(ms: Long, block: () -> Unit) = FragmentRouter.postDelayed(ms, block)
    fun isInterstitialEnabled() = !AdMgr.isVip()
    fun isVideoAdEnabled() = !AdMgr.isVip()
}
