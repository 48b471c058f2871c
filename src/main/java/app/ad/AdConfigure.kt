/*
 * Sets the app's ad policy: whether ads may run, which tunable ad parameters apply, when splash
 * and interstitial ads may show, and which native ad unit to hand out next. Parameters come from a
 * JSON string that configStore returns, starting at initAdParam and passing through getRemoteParam
 * to the typed getters; a missing or unparsable value becomes 0. showSplash first asks freezeThen
 * whether the shared "SplashAndCpFreezyKey" freeze lets it through. It then polls on a GlobalScope
 * coroutine until an ad is loaded or the timeout runs out, and shows what is ready. Each
 * NativeAdRotator keeps its rotation index for the life of this singleton.
 */
package app.ad

import android.content.Context
import android.view.ViewGroup
import com.lanmetec.component.AdUnit
import com.lanmetec.component.DefAdMgr
import com.lanmetec.component.JsonUtils
import com.lanmetec.component.ServiceLocator
import com.lanmetec.component.repeatTimes
import com.lanmetec.component.runIf
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

object AdConfigure {
    private val fullAdShowGapKey = "full_ad_show_gap"
    val splashTimeOutKey = "splash_time_out"
    val rewardCoolDownKey = "reward_cool_down"
    val destroyAdOnDisposeKey = "destory_ad_onDispose"
    val preloadOnBootKey = "param_preload_on_boot"

    val configStore by ServiceLocator.getNetworkService()
    val adMgr by ServiceLocator.getConfigService()
    val logger by ServiceLocator.getLogger("mandi_ad")
    val calendar by lazy { Calendar.getInstance() }
    private val screenWidthDp by lazy { dpWidth(AppHolder.app().applicationContext) }
    /**
     * Banner width is the screen width in dp less 24, so a 1080 px screen at density 3.0 gives
     * 360.5 - 24 = 336.5.
     */
    private val bannerWidthDp by lazy { dpWidth(AppHolder.app().applicationContext) - 24 }
    fun getBannerWidth(): Float = bannerWidthDp
    var defaultCount = 10

    var commonMode = NativeAdRotator("common mode").apply { nativeSupplier = { adMgr.native } }
        private set

    var bannerMode = NativeAdRotator("banner mode").apply { nativeSupplier = { adMgr.nativeBanner } }
        private set

    private var selfMode = NativeAdRotator("self mode").apply { nativeSupplier = { adMgr.nativeSelfRendering } }

    /**
     * Lazy, so the date is fixed at first access and stays the same for the rest of the process,
     * even past midnight.
     */
    private val todayDateString by lazy {
        SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(System.currentTimeMillis())
    }
    fun getTodayDate() = todayDateString
    var forbidReason: String? = null
        private set
    private var adConfigCache = ""

    private fun logAdEnable(a: String) = logger.log { "adEnable $a" }

    // Passes whether the splash/interstitial freeze let the call through, and the count it reported
    fun freezeThen(run: (Boolean, Int) -> Unit) {
        var bootCount = 0
        // Devices that are not Huawei-like use a fixed 20-minute gap (1200 seconds). Others read
        // full_ad_show_gap, which defaults to 1 minute (60 seconds), or 0 if unparsable.
        val gapMinute = if (isNotHuaweiLike()) 20 else getIntParam(fullAdShowGapKey)
        logger.log { "runFullAdFreezy gap = $gapMinute" }
        // bootCount keeps 0 unless freeze invokes the block; the Boolean passed on is only true
        // when freeze returns exactly true.
        run(AppUtils.freeze("SplashAndCpFreezyKey", gapMinute * 60L) {
            bootCount = it
            true
        } == true, bootCount)
    }

    fun showSplash(
        place: String,
        viewGroup: ViewGroup,
        onloaded: (Boolean) -> Unit,
        onCompelete: (Boolean) -> Unit
    ) {
        freezeThen { success, bootCount ->
            if (!success) {
                logger.log { "showSplash fail freezing" }
                onCompelete(false)
                return@freezeThen
            }
            // timeoutMs comes from splash_time_out, 5000 by default. pollUntil calls tick every
            // 200 ms until it returns true or the timeout ends, then calls onExit.
            GlobalScope.launch {
                val timeoutMs = getLongParam(splashTimeOutKey)
                AppUtils.pollUntil(timeoutMs, 200,
                    tick = { elapsedMs: Long ->
                        logSplashTiming(timeoutMs, elapsedMs, "configure load start")
                        loadSplashAdsWithFreeze(bootCount, place, viewGroup)
                        if (configStore.getString("app_ad_configure", "").isEmpty()) {
                            logSplashTiming(timeoutMs, elapsedMs, "configure not ready")
                            return@pollUntil false
                        }
                        logLoadState(timeoutMs, elapsedMs)
                        return@pollUntil adMgr.splash.isLoaded() || (adMgr.interstitial
                            .isLoaded() && isHuaweiLike())
                    },
                    onExit = { success: Boolean, elapsedMs: Long ->
                        preloadNativeOnBoot()
                        onloaded(success)
                        logLoadState(timeoutMs, elapsedMs)
                        when {
                            // Splash wins over interstitial. The interstitial is shown only on
                            // Huawei-like devices, matching the tick's success condition.
                            adMgr.splash.isLoaded() -> {
                                adMgr.splash.into { viewGroup }.showAD(place) {
                                    onCompelete(it)
                                    // After showing, the freeze is cleared and started again, so
                                    // the gap is counted from this display.
                                    refreshSplashFreeze(true)
                                }
                                logger.log { "showSplash splash mode bootCount=$bootCount" }
                            }

                            isHuaweiLike() && adMgr.interstitial.isLoaded() -> {
                                adMgr.interstitial.showAD(place) {
                                    onCompelete(it)
                                    refreshSplashFreeze(true)
                                }
                                logger.log { "showSplash cp mode bootCount=$bootCount" }
                            }

                            else -> {
                                // Clearing the freeze means a failed or timed-out splash does not
                                // block the next attempt for the full gap.
                                resetFreeze()
                                onCompelete(false)
                                logger.log { "showSplash splash fail, out time bootCount=$bootCount" }
                            }
                        }
                    })
            }
        }
    }

    fun isAdEnabled(): Boolean {
        var enabled = false
        // A DefAdMgr manager turns ads off before any other check runs.
        if (adMgr is DefAdMgr) {
            logAdEnable("false : DefAdMgr Mode");return false
        }
        adMgr.let {
            if (forbidReason != null) {
                logAdEnable("false mAdForbidReason=$forbidReason");return false
            }
            // Once "ad_enable" has been saved as true, later calls return true without reading the
            // remote configuration.
            val remoteEnabledPrev = AppUtils.getPrefs().getBoolean("ad_enable", false)
            enabled = if (it is DefAdMgr) {
                enabled = it.isEnabled;logAdEnable("mAd is DefAdMgr, $enabled");enabled
            } else if (remoteEnabledPrev) {
                logAdEnable("has enabled, true");remoteEnabledPrev
            } else {
                adConfigCache = configStore.getString("app_ad_configure", "")
                if (adConfigCache.isEmpty()) {
                    logAdEnable("mAd _adConfig.isEmpty, false")
                } else {
                    logAdEnable("_adConfig=$adConfigCache  appversion=" + DeviceInfo.appVersion())
                    // The configuration acts as a block list of versions; for example,
                    // "1.2.0,1.3.0" with app version "1.3.0" gives false.
                    enabled = !adConfigCache.contains(DeviceInfo.appVersion())
                }
                enabled
            }
            // If still disabled, ads are allowed once AppUtils reports that the one-hour
            // (3600-second) "ad_enable_duration" period has passed.
            if (!enabled) enabled = AppUtils.isDurationPassed("ad_enable_duration", 1 * 60 * 60L)
            // A true result is saved, which makes it sticky through the check on
            // remoteEnabledPrev.
            enabled.runIf { AppUtils.getPrefs().putBoolean("ad_enable", true) }
            enabled
        }
        return enabled
    }

    fun resetFreeze() {
        AppUtils.clearFreeze("SplashAndCpFreezyKey")
    }

    @Throws(JSONException::class)
    fun initAdParam(): String {
        // Built-in defaults: 1-minute gap, cool-down 2, 5000 ms splash timeout, preload on boot
        // on, and destroy on dispose off.
        val configureJson = JSONObject()
        configureJson.put(fullAdShowGapKey, 1)
        configureJson.put(rewardCoolDownKey, 2)
        configureJson.put(splashTimeOutKey, 5000)
        configureJson.put(preloadOnBootKey, 1)
        configureJson.put(destroyAdOnDisposeKey, 0)
        val configDefaultString = configureJson.toString()
        // The default JSON is used only when configStore has no "app_ad_param" value.
        val value = configStore.getString("app_ad_param", configDefaultString)
        logger.log { "app_ad_param" + " = " + value }
        logger.log { "app_ad_param_def" + " = " + configureJson.toString() }
        return value
    }

    fun getFreezeTime(): Long {
        return AppUtils.freezeTime("SplashAndCpFreezyKey")
    }

    fun dpWidth(context: Context): Float {
        val displayMetrics = context.resources.displayMetrics
        var density = displayMetrics.density
        // A density of zero or less is treated as 1 so the division is still defined.
        if (density <= 0.0f) density = 1.0f
        return displayMetrics.widthPixels / density + 0.5f
    }

    fun isNotHuaweiLike(): Boolean = !isHuaweiLike()

    fun isHuaweiLike(): Boolean {
        val isHuawei = DeviceInfo.isBrand(Manufacturer.HUAWEI)
        // Returns true whenever AppUtils.isSdkAtLeast(6) holds, whatever the brand; otherwise it
        // is true only for brands other than Huawei.
        return if (AppUtils.isSdkAtLeast(6)) true else !isHuawei
    }

    fun refreshSplashFreeze(isRefresh: Boolean) {
        resetFreeze()
        if (isRefresh) {
            // Called only to start the freeze again; the result and count are ignored.
            freezeThen { _, _ ->
            }
        }
    }

    fun getRemoteParam(key: String, defVal: String = ""): String {
        var result = defVal
        runCatching {
            val json = JsonUtils.parseNestedObject(initAdParam())
            // Once parsing succeeds, a missing key yields an empty string rather than defVal, so
            // defVal survives only if parsing or lookup throws.
            result = JsonUtils.getStringOrDefault(json, key, "")
            "0"
        }
        return result
    }

    fun isParamEnabled(key: String): Boolean = getIntParam(key) == 1
    /**
     * Non-numeric or empty values become 0, so isParamEnabled is false for them.
     */
    fun getIntParam(key: String): Int = getRemoteParam(key).toIntOrNull() ?: 0
    fun getLongParam(key: String): Long = getRemoteParam(key).toLongOrNull() ?: 0

    fun isPersonalAdsEnabled() = AppUtils.getPrefs().getBoolean("personal_enable", true)

    fun setPersonalAdsEnabled(enable: Boolean) {
        // The preference is written and the manager told only when the value changes; it starts as
        // true.
        if (isPersonalAdsEnabled() != enable) {
            AppUtils.getPrefs().putBoolean("personal_enable", enable)
            adMgr.personalAds(enable)
        }
    }

    /**
     * With the default configuration, preload_on_boot is 1, so one call to commonMode.nextNativeAd
     * runs when the splash ends.
     */
    fun preloadNativeOnBoot(enabled: Boolean = isParamEnabled(preloadOnBootKey)) {
        if (!enabled) return
        commonMode.nextNativeAd("preloadOnBoot native")
    }

    private fun logSplashTiming(timeoutMs: Long, elapsedMs: Long, message: String) =
        logger.log {
            "showSplash totalSecond=${timeoutMs / 1000} cost=${elapsedMs / 1000f}s $message"
        }

    private fun logLoadState(timeoutMs: Long, elapsedMs: Long) = logSplashTiming(
        timeoutMs,
        elapsedMs,
        "SpLoaded=${adMgr.splash.isLoaded()} CpLoaded=${adMgr.interstitial.isLoaded()}"
    )

    private fun loadSplashAdsWithFreeze(bootCount: Int, place: String, viewGroup: ViewGroup) {
        val expireSecond: Long = 1
        // Load requests go through a one-second freeze under their own key, not the splash freeze.
        // The interstitial is loaded as well only when bootCount is positive on a Huawei-like
        // device.
        AppUtils.freeze("show splash loadAD freeze key", expireSecond) {
            if (bootCount > 0 && isHuaweiLike()) {
                adMgr.interstitial.load(place) {}
            }
            adMgr.splash.into { viewGroup }.load(place) {}
        }
    }

    /**
     * Rotates through the native ad list that nativeSupplier returns. currentIndex is the position
     * where the next search starts and is kept between calls.
     */
    class NativeAdRotator(private val nativeType: String) {
        var nativeSupplier: () -> ArrayList<AdUnit<*>> = { ArrayList() }
        var currentIndex = 0

        /**
         * The supplied list must not be empty; with an empty list the final indexing throws.
         */
        fun nextNativeAd(place: String, onloaded: (success: Boolean) -> Unit = {}): AdUnit<*> {
            val previousIndex = currentIndex
            val nativeAds = nativeSupplier()
            // Each unit is asked to load through a one-second freeze keyed by nativeType, and
            // onloaded gets each unit's load result.
            AppUtils.freeze("AdConfigure.native $nativeType", 1) {
                nativeAds.forEach { unit ->
                    unit.load("$place[ad configure native cache]") { onloaded(it) }
                }
            }
            // Take the first loaded ad after the previously shown one, wrapping around
            for (step in previousIndex until nativeAds.size * 2) {
                // Example: with 3 units, currentIndex 1 and only units 0 and 2 loaded, step 1
                // finds index 1 not loaded, and step 2 picks index 2.
                val i = step % nativeAds.size
                if (nativeAds[i].isLoaded()) {
                    currentIndex = i
                    break
                }
            }
            // If no unit is loaded, currentIndex stays at previousIndex and that unloaded unit is
            // returned. In either case the index then moves on by one, so 2 wraps to 0.
            return nativeAds[currentIndex].also {
                var loadedFlags = "$currentIndex : "
                currentIndex = (currentIndex + 1) % nativeAds.size
                repeatTimes(nativeAds.size) {
                    loadedFlags += "[${nativeAds[it].isLoaded()}]"
                }
                it.log("get native ad.$nativeType" + "_$place ${loadedFlags}  ")
            }
        }
    }
}
