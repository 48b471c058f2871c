package com.velvono.util

import android.os.Handler
import android.os.Looper
import com.velvono.ad.base.AdMgr

object AdState {
    private val main by lazy { Handler(Looper.getMainLooper()) }

    fun post(ms: Long, block: () -> Unit) {
        main.postDelayed(block, ms)
    }
    fun isInterstitialEnabled() = !AdMgr.isVip()
    fun isVideoAdEnabled() = !AdMgr.isVip()
}
