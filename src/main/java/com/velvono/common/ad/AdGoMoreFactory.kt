/*
 * A singleton ad factory that turns ad space types into AdInfo entries, each carrying an
 * AdProvider built on TTAdSdk that loads, renders, shows and destroys ads. Each provider's load
 * switches to the main thread, suspends on mInitDelegate so the SDK is initialized and started
 * first, sends one SDK load request, and then suspends on an AdLoadResult that the SDK listener
 * fills through onLoaded or onError. A render step can be gated by a TimedTask, and its render
 * callback writes into the ad view's tag, which the draw template show path reads to tell a
 * rendered view from a fresh one.
 */
package com.velvono.common.ad

import android.app.Activity
import android.util.Size
import android.view.ViewGroup
import adconfig.AdConfig
import adshow.ShowResult
import util.AdViewAttacher
import util.Logger
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTDrawFeedAd
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.lanmetec.component.AdFactory
import com.lanmetec.component.AppEnvironment
import tools.AppEventHub
import tools.ScreenMetrics
import tools.TimedTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import adapi.AdInfo
import adapi.AdLoadResult
import adapi.AdObject
import adapi.AdProvider
import adapi.AdSpaceType
import adapi.AdType

object AdGoMoreFactory : AdFactory {
    /**
     * Shared by every draw template provider, this counter is written into an ad view's tag when
     * that view's render callback fires and is then incremented, so the first rendered view gets
     * tag 0 and the next gets tag 1.
     */
    var mCacheIndex = 0 //已渲染广告视图的标记索引
    private const val TAG = "AdGoMoreFactory"

    /**
     * 初始化穿山甲
     */
    internal val mInitDelegate = TimedTask().apply {
        // The task is given a 5000 ms timeout and finishes only through complete() or fail(...),
        // which are called from the TTAdSdk.start callback below; every provider's load awaits
        // this task before it asks the SDK for ads.
        this.timeout = 5000L
        this.name = TAG
        block {
            // Init receives the app id and mediation flag from AdConfig and the debug flag from
            // the app config, and multi-process support is turned off; start is called after init.
            TTAdSdk.init(
                AppEnvironment.application(), TTAdConfig.Builder()
                    .appId(AdConfig.appId())
                    .supportMultiProcess(false)
                    .allowShowNotify(AppEventHub.allowShowNotify())
                    .debug(AppEnvironment.config().isDebug)
                    .useMediation(AdConfig.useMediation())
                    .build()
            )
            Logger.log(TAG, "TTAdSdk.init", "appId" to AdConfig.appId(), "useMediation" to AdConfig.useMediation())
            TTAdSdk.start(object : TTAdSdk.Callback {
                override fun success() {
                    complete()
                }

                override fun fail(code: Int, msg: String?) {
                    // The this@apply label is needed because a plain fail here would resolve to
                    // the callback's own fail(code, msg) and not to the TimedTask's fail.
                    this@apply.fail("code" to code, "msg" to msg)
                }
            })
        }
    }

    /**
     * Each supported type maps to a one-entry list and any other type gives an empty list;
     * FULL_SCREEN_RECT ignores the size argument and always uses the default screen size.
     */
    override fun getAdGroup(type: AdSpaceType, size: Size?): List<AdInfo> {
        return when (type) {
            AdSpaceType.SMALL_RECT -> listOf(native_(AdConfig.smallRectId(), "small_rect", size))
            AdSpaceType.BIG_RECT -> listOf(native_(AdConfig.bigRectId(), "big_rect", size))
            AdSpaceType.FULL_SCREEN_RECT -> listOf(drawTemplate(AdConfig.drawTemplateId(), "drawTemplate", ScreenMetrics.defaultSize()))
            else -> emptyList()
        }
    }

    /**
     * When viewRect is null, the provider falls back to the default screen size, so adViewRect is
     * never null in load or show.
     */
    private fun native_(id: String, key: String, viewRect: Size?): AdInfo {
        return AdInfo(id, AdType.BANNER, key, provider = object :
            AdProvider {
            private val log = "AdGoMoreFactoryNative"
            val adViewRect = viewRect ?: ScreenMetrics.defaultSize()
            override fun destroy(adObject: AdObject) {
                Logger.log(log, "destroy", "ad" to adObject)
                (adObject.value() as? TTFeedAd)?.destroy()
            }

            override suspend fun load(activity: Activity, adInfo: AdInfo): List<AdObject> =
                withContext(Dispatchers.Main) {
                    Logger.log(log, "load id=$id start,viewRect=$viewRect")
                    mInitDelegate.await(activity)
                    val result = AdLoadResult(log, adInfo)
                    val adNativeLoader = TTAdSdk.getAdManager().createAdNative(activity)
                    Logger.log(log, "load id=$id start")
                    // Up to 3 feed ads are requested, with the accepted express width converted
                    // from pixels to dp and the height passed as 0f.
                    adNativeLoader.loadFeedAd(
                        AdSlot.Builder().setCodeId(id)
                            .setAdCount(3)
                            .setExpressViewAcceptedSize(ScreenMetrics.pxToDp(adViewRect.width), 0f)
                            .build(), //dp
                        object : TTAdNative.FeedAdListener {
                            override fun onError(code: Int, msg: String?) {
                                result.onError(code, msg)
                            }

                            override fun onFeedAdLoad(ads: List<TTFeedAd>?) {
                                result.onLoaded(ads)
                            }

                        })
                    // This suspends until one of the listener callbacks above has fed the result,
                    // and the loaded ads become this load's return value.
                    result.await()

                }

            // Only a TTFeedAd is rendered; any other object returns false without rendering, and
            // the return value is whether the gate finished successfully within its 15000 ms
            // timeout.
            override suspend fun render(activity: Activity, adObject: AdObject): Boolean {
                (adObject.value() as? TTFeedAd)?.let { ad ->
                    val gate = TimedTask().apply {
                        this.timeout = 15000L
                        this.name = "renderNativeAd"
                        block {
                            // The listener is registered before render() is called, so a callback
                            // that fires at once is not missed; setting the tag to true marks the
                            // view as rendered.
                            ad.setExpressRenderListener { view, width, height, isExpress ->
                                ad.adView.tag = true
                                complete()
                            }
                            withContext(Dispatchers.Main) {
                                ad.render()
                            }
                        }
                    }
                    return gate.await(activity).isSuccess
                }
                return false
            }

            // The ad view is attached at adViewRect size only when a container is given, but the
            // result is still true without a container as long as the object is a TTFeedAd.
            override suspend fun show(activity: Activity, adObject: AdObject, container: ViewGroup?): ShowResult {
                return withContext(Dispatchers.Main) {
                    (adObject.value() as? TTFeedAd)?.let { ad ->
                        container?.let { AdViewAttacher.attach(it, ad.adView, adViewRect) }
                        ad.setDislikeCallback(activity, FeedDislikeCallback(ad))
                        Logger.log(log, "show", "ad" to adObject)
                        return@withContext ShowResult(true)
                    }
                    return@withContext ShowResult(false)
                }
            }

        })
    }

    /**
     * This provider loads a single express banner ad, and its show succeeds whenever the express
     * view exists, even if no container is passed.
     */
    private fun banner(id: String, key: String): AdInfo {
        return AdInfo(id, AdType.BANNER, key, provider = object :
            AdProvider {
            private val log = "AdGoMoreFactoryBanner"
            override fun destroy(adObject: AdObject) {
                (adObject.value() as? TTNativeExpressAd)?.destroy()
            }

            override suspend fun load(
                activity: Activity, adInfo: AdInfo,
            ): List<AdObject> = withContext(Dispatchers.Main) {
                mInitDelegate.await(activity)
                val result = AdLoadResult(log, adInfo)
                Logger.log(log, "bannerAD.loadAd id=$id start")
                val adNativeLoader = TTAdSdk.getAdManager().createAdNative(activity)
                val adSlot = AdSlot.Builder().setCodeId(id)
                    .setAdCount(1)
                    .build()
                adNativeLoader.loadBannerExpressAd(
                    adSlot,
                    object : TTAdNative.NativeExpressAdListener {
                        override fun onError(p0: Int, p1: String?) {
                            result.onError(p0, p1)
                        }

                        override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
                            result.onLoaded(ads)
                        }
                    })
                result.await()
            }

            override suspend fun show(activity: Activity, adObject: AdObject, container: ViewGroup?): ShowResult = withContext(Dispatchers.Main) {
                val adView = (adObject.value() as? TTNativeExpressAd)?.expressAdView
                container?.let { ctr -> AdViewAttacher.attach(ctr, adView) }
                return@withContext ShowResult(adView != null)
            }
        })
    }

    private fun drawTemplate(id: String, key: String, adPixSize: Size): AdInfo {
        return AdInfo(id, AdType.BANNER, key = key, provider = object :
            AdProvider {
            private val log = "AdGoMoreFactoryTemplate"
            override fun destroy(adObject: AdObject) {
                (adObject.value() as? TTFeedAd)?.destroy()
            }

            override suspend fun load(activity: Activity, adInfo: AdInfo): List<AdObject> =
                withContext(Dispatchers.Main) {
                    mInitDelegate.await(activity)
                    val result = AdLoadResult(log, adInfo)
                    val adNativeLoader = TTAdSdk.getAdManager().createAdNative(activity)
                    // The same pixel size is used twice: once as the accepted image size in pixels
                    // and once, converted to dp, as the accepted express view size for up to 3
                    // draw ads.
                    val adSlot = AdSlot.Builder().setCodeId(id)
                        .setImageAcceptedSize(adPixSize.width, adPixSize.height)
                        .setAdCount(3)
                        .setExpressViewAcceptedSize(
                            ScreenMetrics.pxToDp(adPixSize.width),
                            ScreenMetrics.pxToDp(adPixSize.height)
                        )
                        .build()
                    Logger.log(log, "load id=$id start")
                    adNativeLoader.loadDrawFeedAd(adSlot, object : TTAdNative.DrawFeedAdListener {
                        override fun onDrawFeedAdLoad(ads: MutableList<TTDrawFeedAd>?) {
                            result.onLoaded(ads)
                        }

                        override fun onError(p0: Int, msg: String?) {
                            result.onError(p0, msg)
                        }
                    })
                    result.await()
                }

            override suspend fun show(activity: Activity, adObject: AdObject, container: ViewGroup?): ShowResult =
                withContext(Dispatchers.Main) {
                    // An object that is not a TTDrawFeedAd returns a failed result at once, so
                    // nothing is logged or attached.
                    val ad = adObject.value() as? TTDrawFeedAd ?: return@withContext ShowResult(false)
                    Logger.log(log, "show start")
                    // A null tag means this view has never fired its render callback, so it is
                    // rendered inside a 15000 ms gate, and attaching to the container happens
                    // inside that callback rather than afterwards.
                    if (ad.adView.tag == null) {
                        val gate = TimedTask().apply {
                            this.timeout = 15000L
                            this.name = "showDrawFeedAd"
                            block {
                                Logger.log(log, "show render start")
                                ad.setDislikeCallback(activity, DrawDislikeCallback(ad))
                                // Inside the callback the view is tagged before the container
                                // attach, so a later show finds a non-null tag and takes the
                                // cached branch.
                                ad.setExpressRenderListener { view, width, height, isExpress ->
                                    ad.adView.tag = mCacheIndex
                                    mCacheIndex++
                                    container?.let { con -> AdViewAttacher.attach(con, ad.adView) }
                                    complete()
                                }
                                // Rendered once the listener is set, so a prompt callback is not missed.
                                ad.render()
                            }
                        }
                        Logger.log(log, "show rendered adView end")
                        // The result reflects only whether the gate succeeded, so a render that
                        // times out reports false even though the listener stays registered.
                        return@withContext ShowResult(gate.await(activity).isSuccess)
                    }
                    // For an already rendered view the render step is skipped. For example, the
                    // second view ever rendered carries tag 1, so it is attached directly and
                    // logged with cachedViewId=1.
                    container?.let { con -> AdViewAttacher.attach(con, ad.adView) }
                    Logger.log(log, "show cached adView -> cachedViewId=${ad.adView.tag}")
                    return@withContext ShowResult(true)
                }

        })
    }
}
