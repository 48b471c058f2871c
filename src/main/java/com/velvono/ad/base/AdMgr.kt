/*
 * Keeps one VIP flag and answers every ad request without showing anything. setVip only ever turns
 * the flag on, and only getNativeAds and addNativeToIRole read it. Callers of getNativeAds always
 * get Onfail under NAME, and the message says whether VIP or the lack of a provider was the cause.
 */
package com.velvono.ad.base

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.velvono.data.info.AdInfo
import com.velvono.data.info.base.IRole

/**
 * The ad side of the lists and screens. No ad provider is registered (the View program is VIP by
 * its own choice), so nothing is shown: the splash slot closes at once and native loads fail.
 */
object AdMgr {
    /** Native ads asked for at a time. */
    const val NATIVE_COUNT = 5
    private const val NAME = "AdMgr"
    private var vip = false

    fun setVip() {
        vip = true
    }

    fun isVip() = vip

    fun isSafeMode() = false

    fun createAdList(): List<BaseAd> = emptyList()

    fun showSplash(act: Activity, container: ViewGroup) {
        container.visibility = View.GONE
    }

    fun showInterstitial(act: Activity) {}

    fun showBanner(act: Activity, container: ViewGroup) {}

    fun getNativeAds(act: Activity, callback: OnAdCallback) {
        callback.Onfail(NAME, if (vip) "vip" else "no ad provider")
    }

    /**
     * Empties the caller's list in place; nothing else is done with the ads.
     */
    fun destoryNativeAds(ads: ArrayList<AdInfo>) {
        ads.clear()
    }

    /** Appends [ad] to a page of items; no ad (or VIP) adds nothing. */
    fun addNativeToIRole(items: ArrayList<IRole>, ad: AdInfo?) {
        if (ad != null && !vip) items.add(ad)
    }
}
