/*
 * The ad manager contract: id info, an activity holder, one unit each for banner, interstitial and
 * splash, lists of native units, and Activity lifecycle hooks. AdUnit is the base for one slot,
 * and DefAdMgr fills every slot with a unit that fails at once and only tracks the created
 * activity. The typealiases give these same types other names.
 */
package com.lanmetec.component

import adsupport.ActivityHolder
import android.app.Activity
import android.app.Application
import android.view.ViewGroup

/**
 * The ad manager: its ids, its slots and the activity lifecycle it follows.
 */
interface AdManager {
    var mAdKeyInfo: AdKeyInfo
    var mActivityHolder: ActivityHolder
    var banner: AdUnit<*>
    var interstitial: AdUnit<*>
    var splash: AdUnit<*>
    var native: ArrayList<AdUnit<*>>
    var nativeBanner: ArrayList<AdUnit<*>>
    var nativeSelfRendering: ArrayList<AdUnit<*>>

    fun initialize(application: Application): AdManager
    fun personalAds(enabled: Boolean)
    fun onActivityCreate(activity: Activity)
    fun onActivityStart(activity: Activity)
    fun onActivityResume(activity: Activity)
    fun onActivityPause(activity: Activity)
    fun onActivityStop(activity: Activity)
    fun onActivityRestart(activity: Activity)
    fun onActivityDestroy(activity: Activity)
    fun onActivityBackpress(activity: Activity)
}

typealias ConfigService = AdManager
typealias AppComponent = AdManager
typealias BannerAdSlot<T> = AdUnit<T>
typealias FullScreenAdSlot<T> = AdUnit<T>
typealias NativeAdSlot<T> = AdUnit<T>

/**
 * One ad place. Loaded ads wait in the pool; showAD puts the first one into the container.
 */
abstract class AdUnit<T : Any> {
    // Ready ads per unit; isLoaded stays true while the pool holds any.
    protected val pool = AdPool<T>()
    // Kept as a function, so the unit holds no view of its own.
    protected var container: (() -> ViewGroup)? = null

    fun isLoaded(): Boolean = pool.size() > 0

    abstract fun load(place: String, onLoaded: (Boolean) -> Unit)

    abstract fun showAD(place: String, onResult: (Boolean) -> Unit)

    fun into(container: () -> ViewGroup): AdUnit<T> = apply { this.container = container }

    // Tags each line with the runtime subclass name, so a DefAdMgr slot logs as NoAd.
    fun log(msg: String) = logger.log { "${javaClass.simpleName} $msg" }

    private val logger by ServiceLocator.getLogger("ad_unit")
}

/**
 * The plain default manager: it shows no ads, its slots never load.
 */
class DefAdMgr : AdManager {
    val isEnabled = false

    /**
     * Both calls answer false inside the call, so the callback runs before load or showAD returns.
     */
    private class NoAd : AdUnit<Any>() {
        override fun load(place: String, onLoaded: (Boolean) -> Unit) = onLoaded(false)
        override fun showAD(place: String, onResult: (Boolean) -> Unit) = onResult(false)
    }

    override var mAdKeyInfo = AdKeyInfo()
    override var mActivityHolder = ActivityHolder()
    override var banner: AdUnit<*> = NoAd()
    override var interstitial: AdUnit<*> = NoAd()
    override var splash: AdUnit<*> = NoAd()
    /**
     * Each native list holds one NoAd, so reading index 0 gives a unit, not an empty list.
     */
    override var native = arrayListOf<AdUnit<*>>(NoAd())
    override var nativeBanner = arrayListOf<AdUnit<*>>(NoAd())
    override var nativeSelfRendering = arrayListOf<AdUnit<*>>(NoAd())

    override fun initialize(application: Application): AdManager = this
    override fun personalAds(enabled: Boolean) {}
    /**
     * The only hook with an effect: the holder points at the newest created activity.
     */
    override fun onActivityCreate(activity: Activity) = mActivityHolder.attach(activity)
    override fun onActivityStart(activity: Activity) {}
    override fun onActivityResume(activity: Activity) {}
    override fun onActivityPause(activity: Activity) {}
    override fun onActivityStop(activity: Activity) {}
    override fun onActivityRestart(activity: Activity) {}
    override fun onActivityDestroy(activity: Activity) {}
    override fun onActivityBackpress(activity: Activity) {}
}
