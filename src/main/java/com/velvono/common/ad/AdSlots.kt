/*
 * Fits the mediation SDK's loadAd into AdUnit's load/show pair. load needs a live activity from
 * the ad manager, adds any returned view to the pool, and reports success when a view came back.
 * showAD takes pool.first() and adds it to the container, or else to the activity's content view.
 * The subclasses differ only in the id supplier, which is read on each load, so a key set later is
 * still used.
 */
package com.velvono.common.ad

import android.view.View
import android.view.ViewGroup
import app.ad.AdConfigure
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import com.lanmetec.component.AdUnit

/**
 * One GroMore ad place: loads through the SDK into the pool, shows the first loaded ad in the
 * container given with into, else in the activity's content.
 */
open class GMAdSlot(private val id: () -> String) : AdUnit<View>() {
    override fun load(place: String, onLoaded: (Boolean) -> Unit) {
        val activity = AdConfigure.adMgr.mActivityHolder.get() ?: return onLoaded(false)
        GMMediationAdSdk.loadAd(activity, id()) { view, error ->
            view?.let { pool.addAll(listOf(it)) }
            log("load $place ${error?.errorMsg("fail") ?: "ok"}")
            onLoaded(view != null)
        }
    }

    override fun showAD(place: String, onResult: (Boolean) -> Unit) {
        val view = pool.first()
        val parent = container?.invoke() ?: AdConfigure.adMgr.mActivityHolder.get()?.findViewById(android.R.id.content)
        if (view == null || parent == null) return onResult(false)
        (view.parent as? ViewGroup)?.removeView(view)
        parent.addView(view)
        log("show $place")
        onResult(true)
    }
}

class BannerAD(@Suppress("UNUSED_PARAMETER") type: Int, id: () -> String) : GMAdSlot(id)
class InterstitialAD : GMAdSlot({ AdConfigure.adMgr.mAdKeyInfo.cpId })
class RewardAD : GMAdSlot({ AdConfigure.adMgr.mAdKeyInfo.rewardId })
class NativeAD(id: () -> String) : GMAdSlot(id)
class NativeADSelfRendering(id: () -> String) : GMAdSlot(id)
class SplashAD : GMAdSlot({ AdConfigure.adMgr.mAdKeyInfo.appOpenId })
