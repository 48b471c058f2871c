// Stand-in for the GroMore ad SDK (com.bytedance.msdk): configuration, start-up and a placeholder ad load.
package com.bytedance.msdk.api.v2

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.bytedance.msdk.api.AdError
import org.json.JSONObject

class GMAdConfig private constructor(val appId: String, val appName: String, val debug: Boolean, var privacyConfig: GMPrivacyConfig?) {
    class Builder {
        private var appId = ""
        private var appName = ""
        private var debug = false
        private var privacyConfig: GMPrivacyConfig? = null
        fun setAppId(id: String) = apply { appId = id }
        fun setAppName(name: String) = apply { appName = name }
        /**
         * Ignored here, unlike the GroMore SDK builder, which keeps these settings in the config
         * it builds; the Pangle option below is ignored the same way.
         */
        fun setCustomLocalConfig(config: JSONObject) = this
        fun setPublisherDid(did: String) = this
        fun setDebug(debug: Boolean) = apply { this.debug = debug }
        fun setPrivacyConfig(config: GMPrivacyConfig) = apply { privacyConfig = config }
        fun setPangleOption(option: GMPangleOption) = this
        fun build() = GMAdConfig(appId, appName, debug, privacyConfig)
    }
}

open class GMPrivacyConfig {
    open fun isLimitPersonalAds(): Boolean = false
}

class GMPangleOption private constructor() {
    class Builder {
        fun setDirectDownloadNetworkType(type: Int) = this
        fun setTitleBarTheme(theme: Int) = this
        fun build() = GMPangleOption()
    }
}

object GMMediationAdSdk {
    private var config: GMAdConfig? = null

    @JvmStatic
    fun initialize(context: Context, config: GMAdConfig) {
        // Only keeps the config; the GroMore SDK does its start-up work here, which this stub
        // skips.
        this.config = config
    }

    @JvmStatic
    fun updatePrivacyConfig(privacyConfig: GMPrivacyConfig) {
        config?.privacyConfig = privacyConfig
    }

    @JvmStatic
    fun configLoadSuccess() = config != null

    /**
     * Loads one ad of the unit: a placeholder view marked "AD". Fails before initialize and for a
     * blank unit id.
     */
    @JvmStatic
    fun loadAd(context: Context, adUnitId: String, callback: (View?, AdError?) -> Unit) {
        when {
            config == null -> callback(null, AdError(40001, "sdk not initialized"))
            adUnitId.isBlank() -> callback(null, AdError(40002, "empty ad unit id"))
            else -> callback(TextView(context).apply {
                text = "AD"
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                setBackgroundColor(Color.rgb(0x45, 0x5A, 0x64))
                minHeight = 120
            }, null)
        }
    }
}
