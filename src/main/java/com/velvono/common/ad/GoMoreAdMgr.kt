/*
 * Adapts the AdManager contract to the GMMediationAdSdk mediation SDK, holding one banner,
 * interstitial, reward and splash slot plus two slots for each of three native kinds. Each
 * id-driven slot gets a lambda, so it reads mAdKeyInfo whenever it is invoked rather than when the
 * slot is built. initialize runs a lazy block once: it reads a local JSON config, builds the SDK
 * config from mAdKeyInfo and the personal-ads setting, and starts the SDK. mAdKeyInfo must
 * therefore hold the app id before the first initialize call. personalAds swaps the privacy config
 * later, and only onActivityCreate does work, attaching the activity to mActivityHolder.
 */
package com.velvono.common.ad

import adsupport.ActivityHolder
import app.ad.AdConfigure
import adsupport.ConfigFileReader
import adsupport.DebugFlags
import android.app.Activity
import android.app.Application
import android.content.Context
import android.provider.Settings
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.GMAdConfig
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import com.bytedance.msdk.api.v2.GMPangleOption
import com.bytedance.msdk.api.v2.GMPrivacyConfig
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption
import com.lanmetec.component.AdKeyInfo
import com.lanmetec.component.AdManager
import com.lanmetec.component.BannerAdSlot
import com.lanmetec.component.FullScreenAdSlot
import com.lanmetec.component.JsonUtils
import com.lanmetec.component.Logger
import com.lanmetec.component.NativeAdSlot
import com.lanmetec.component.RepeatUtils
import com.lanmetec.component.ServiceLocator

class GoMoreAdMgr : AdManager {

  val mApp: Application by ServiceLocator.getApplication()

  override var mAdKeyInfo = AdKeyInfo()
  override var mActivityHolder = ActivityHolder()
  /**
   * The bannerId lambda is evaluated on each call, so ids set on mAdKeyInfo after construction are
   * still picked up.
   */
  override var banner: BannerAdSlot<*> = BannerAD(4) { mAdKeyInfo.bannerId }
  override var interstitial: FullScreenAdSlot<*> = InterstitialAD()
  var reward: FullScreenAdSlot<*> = RewardAD()
  /**
   * RepeatUtils.repeat(2) fills the list with two slots that share the same nativeId lambda.
   */
  override var native: ArrayList<NativeAdSlot<*>> = ArrayList<NativeAdSlot<*>>().apply {
    RepeatUtils.repeat(2) {
      add(NativeAD { mAdKeyInfo.nativeId })
    }
  }
  override var nativeBanner: ArrayList<NativeAdSlot<*>> = ArrayList<NativeAdSlot<*>>().apply {
    RepeatUtils.repeat(2) {
      add(NativeAD { mAdKeyInfo.nativeBannerId })
    }
  }
  override var nativeSelfRendering: ArrayList<NativeAdSlot<*>> = ArrayList<NativeAdSlot<*>>().apply {
    RepeatUtils.repeat(2) {
      add(NativeADSelfRendering { mAdKeyInfo.nativeSelfRenderingId })
    }
  }
  override var splash: BannerAdSlot<*> = SplashAD()

  /**
   * Kotlin lazy runs this block at most once and caches the result, so a blank appId on the first
   * call skips SDK startup for good; later initialize calls will not retry.
   */
  private val initOnce by lazy {
    val reader = ConfigFileReader().apply {
      path = "json/site_config"
    }
    val customLocalConfig = reader.readText(null)
    val mAdId = mAdKeyInfo.appId
    if (mAdId.isNotBlank()) {
      mL.runBy { "initialize ad $mAdKeyInfo customLocalConfig=$customLocalConfig" }
      //穿山甲sdk配置类
      val builder = GMAdConfig.Builder()
        .setAppId(mAdKeyInfo.appId)
        .setAppName(mAdKeyInfo.appName)

      // A blank config file result leaves the SDK on its own default local config.
      if (customLocalConfig.isNotBlank()) {
        mL.runBy { "customLocalConfig settled" }
        builder.setCustomLocalConfig(JsonUtils.parseNestedObject(customLocalConfig))
      }
      // A null Android id is sent as an empty publisher id.
      val config = builder.setPublisherDid(getAndroidId(mApp.applicationContext) ?: "")
        .setDebug(DebugFlags.isDebug())
        .setPrivacyConfig(object : GMPrivacyConfig() {
          override fun isLimitPersonalAds(): Boolean {
            // Limits personal ads whenever AdConfigure reports them disabled, so the two flags are
            // inverses.
            return !AdConfigure.isPersonalAdsEnabled()
          }
        })
        .setPangleOption(
          GMPangleOption.Builder()
            .apply {
              // The direct-download network type is set only when isNotHuaweiLike is true;
              // otherwise the Pangle default stays.
              if (AdConfigure.isNotHuaweiLike()) {
                setDirectDownloadNetworkType(2)
              }
            }
            .setTitleBarTheme(1)
            .build()
        )
        .build()
      GMMediationAdSdk.initialize(mApp.applicationContext, config)

    }
    // Returning the manager itself lets initialize hand back the same instance on every call.
    this@GoMoreAdMgr

  }

  override fun initialize(application: Application): AdManager {
    return initOnce
  }

  override fun personalAds(enabled: Boolean) {
    // Replaces the privacy config passed at startup; enabled = false yields isLimitPersonalAds() =
    // true.
    GMMediationAdSdk.updatePrivacyConfig(object : GMPrivacyConfig() {
      override fun isLimitPersonalAds(): Boolean {
        return !enabled
      }
    })
  }

  override fun onActivityBackpress(activity: Activity) {

  }

  override fun onActivityCreate(activity: Activity) {
    mActivityHolder.attach(activity)
  }

  override fun onActivityDestroy(activity: Activity) {

  }

  override fun onActivityPause(activity: Activity) {

  }

  override fun onActivityRestart(activity: Activity) {

  }

  override fun onActivityResume(activity: Activity) {

  }

  override fun onActivityStart(activity: Activity) {

  }

  override fun onActivityStop(activity: Activity) {

  }

  companion object {
    val mL: Logger by ServiceLocator.getLogger("go_more_process|TTMediationSDK|ad_holder|====================================")

    @Suppress("PrivateApi")
    fun getAndroidId(context: Context): String? {
      var ret: String? = null
      // Any exception while reading the setting is printed and the method returns null.
      try {
        ret = Settings.System.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
      } catch (e: Exception) {
        e.printStackTrace()
      }
      return ret
    }

    fun getGDTOption(): GMAdSlotGDTOption = GMAdOptionUtil.getGMAdSlotGDTOption()
      .setDownAPPConfirmPolicy(0)
      .build()

    /**
     * The check is made once per call: if the config is not loaded yet, only onLoading runs, and
     * runnable is not queued for later.
     */
    fun runAfterConfigLoadSuccess(onLoading: () -> Unit, runnable: () -> Unit) {
      when {
        GMMediationAdSdk.configLoadSuccess() -> {
          mL.runBy { "runAfterConfigLoadSuccess initialize success" }
          runnable()
        }
        else -> {
          mL.runBy { "runAfterConfigLoadSuccess initialize process" }
          onLoading()
        }
      }
    }
  }
}

/**
 * For example, errorMsg("load") gives "load | code=<code> | msg=<message>", built from the error's
 * own code and message.
 */
fun AdError.errorMsg(msg: String) = "$msg | code=$code | msg=$message"
