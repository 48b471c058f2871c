/*
 * Holds the ad unit IDs and app name for the active ad manager, set either through chained with*
 * setters or in bulk by fetchIds. fetchIds reads a remote JSON config and picks the first entry
 * under "ids" whose "key_type" list names the ad manager's class. It then passes each key through
 * readKeyWithSuffix into the matching setter. Every setter goes through runWhenIdValid, so blank
 * or missing values never overwrite a field, and a later fetch replaces only what it supplies.
 */
package com.lanmetec.component

import app.ad.AdConfigure
import ad.AdEnv
import ad.AdLog
import org.json.JSONObject

/**
 * AdKeyInfo is a helper class to store AD's ID
 */
class AdKeyInfo {
    var appId
            : String = ""
    var bannerId
            : String = ""
    var bigBannerId
            : String = ""
    var cpId
            : String = ""
    var nativeId
            : String = ""
    var nativeBannerId
            : String = ""
    var nativeSelfRenderingId
            : String = ""
    var appOpenId
            : String = ""
    var rewardId
            : String = ""
    var appName
            : String = ""

    private var anyId
            : String = ""
    private val idList = ArrayList<String>()

    /**
     * Logs the candidate value and runs action only when it is non-null and not blank, so an empty
     * string from a missing JSON key leaves the field as it was.
     */
    private inline fun runWhenIdValid(id: String?, action: () -> Unit) {
        AppTools.logger().log(lazyMessage = { "runWhenIDValid ID=[$id]" })
        if (null != id && !id.isBlank()) {
            action()
        }
    }

    /**
     * Prefers the locale-specific key, built as key plus "_" plus AdEnv's suffix, and falls back
     * to the plain key. With neither present the result is "", which the setters ignore.
     */
    private fun readKeyWithSuffix(json: JSONObject, key: String): String {
        val localizedKey = "${key}_${AdEnv.getLocaleSuffix()}"
        return if (json.has(localizedKey)) {
            json.getStringOrDefault(localizedKey, "").also { value ->
                AppTools.logger().log(lazyMessage = { "keyC${localizedKey} = ${value}" })
            }
        } else {
            json.getStringOrDefault(key, "")
        }
    }

    fun withAppId(id: String) = apply {
        runWhenIdValid(id) { this.appId = id }
    }

    fun withAppName(name: String) = apply {
        runWhenIdValid(name) { this.appName = name }
    }

    fun withCpId(id: String) = apply {
        runWhenIdValid(id) { this.cpId = id }
    }

    fun withBigBannerId(id: String) = apply {
        runWhenIdValid(id) { this.bigBannerId = id }
    }

    fun withAppOpenId(id: String) = apply {
        runWhenIdValid(id) { this.appOpenId = id }
    }

    fun withBannerId(id: String) = apply {
        runWhenIdValid(id) { this.bannerId = id }
    }

    fun withNativeId(id: String) = apply {
        runWhenIdValid(id) { this.nativeId = id }
    }

    fun withNativeBannerId(id: String) = apply {
        runWhenIdValid(id) { this.nativeBannerId = id }
    }

    fun withNativeSelfRenderingId(id: String) = apply {
        runWhenIdValid(id) { this.nativeSelfRenderingId = id }
    }

    fun withAnyId(id: String): AdKeyInfo = this

    fun withRewardId(id: String): AdKeyInfo {
        return apply {
            runWhenIdValid(id) {
                this.rewardId = id
            }
        }
    }

    fun fetchIds(idJson: String) {
        // Entries' key_type lists are matched against this simple class name. When AdLog.trace
        // runs its block, the name gains a "debug_" prefix, so an entry listing the prefixed name
        // is matched instead.
        var adMgrClassName = AdConfigure.adMgr.javaClass.simpleName
        AdLog.trace {
            adMgrClassName = "debug_$adMgrClassName"
        }
        val idConfigsRemote = AppTools.remote().getRemoteJson("ad", idJson)

        val idConfigs = parseNestedObject(idConfigsRemote).getJsonList<JSONObject>("ids")
        var matchedIds = JSONObject()
        AppTools.logger().log(lazyMessage = { "fetchIds ${adMgrClassName} cfg=${idJson} remote=${idConfigsRemote}" })
        // First match wins. With class name FooMgr, ids [{key_type:[BarMgr]}, {key_type:[FooMgr],
        // bannerID:"b1"}] selects the second entry and sets bannerId to "b1". No match, or
        // unparseable remote text, leaves an empty object, so no field changes.
        for (entry in idConfigs) {
            val keyTypes = entry.getJsonList<String>("key_type")
            if (keyTypes.contains(adMgrClassName)) {
                matchedIds = entry.also {
                    AppTools.logger().log(lazyMessage = { "fetchIds match ids ${entry}" })
                }
                break
            }
        }
        AppTools.logger().log(lazyMessage = { "fetchIds ${adMgrClassName} = ${matchedIds}" })

        val o = matchedIds
        withAppId(readKeyWithSuffix(o, "appID"))
        withAnyId(readKeyWithSuffix(o, "anyID"))
        withAppName(readKeyWithSuffix(o, "appName"))
        withCpId(readKeyWithSuffix(o, "cpID"))
        withNativeId(readKeyWithSuffix(o, "nativeID"))
        withNativeBannerId(readKeyWithSuffix(o, "nativeBannerID"))
        withNativeSelfRenderingId(readKeyWithSuffix(o, "nativeSelfRenderingID"))
        withBannerId(readKeyWithSuffix(o, "bannerID"))
        withBigBannerId(readKeyWithSuffix(o, "bigBannerID"))
        withAppOpenId(readKeyWithSuffix(o, "appOpenID"))
        withRewardId(readKeyWithSuffix(o, "rewardID"))
    }

    override fun toString(): String {
        // cpId is reported as interstitial and appOpenId as splash.
        return "AdKeyInfo appID=${appId} appName=${appName} banner${bannerId} interstitial=${cpId} native=${nativeId} splash=${appOpenId} reward=${rewardId}"
    }
}
