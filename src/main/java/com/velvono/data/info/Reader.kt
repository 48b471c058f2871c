/*
 * Loads a JSON config named by mKey from a cached file, or from a bundled asset under mDir when
 * the cache is empty, optionally decrypts it, and keeps the parsed object in mValue. value()
 * parses the config on first access and then calls updateBookCache. updateBookCache downloads mUrl
 * with a query that busts caches, caches and parses the result, and calls mOnSucceed on the UI
 * thread. When there is no URL, no required version or no downloaded content, resetUMValue
 * reparses the cache in the background before calling mOnSucceed.
 */
package com.velvono.data.info

import com.alibaba.fastjson.JSONObject
import com.velvono.util.AppGlobals
import com.velvono.util.CacheFile
import com.velvono.util.CryptoUtils
import com.velvono.util.DateStamp
import com.velvono.util.JsonUtils
import com.velvono.data.GlobeSetting
import com.velvono.data.Umeng
import com.velvono.data.spider.SpiderTools
import com.zyyoona7.extensions.logi
import com.zyyoona7.extensions.logw
import com.zyyoona7.extensions.currentTimeMills
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.io.Serializable

// todo Reader 同时解决了 读取 缓存 同步看书源 等问题，最好拆分一下
class Reader(var mKey:String,var mUrl:String = "",var mDir:String = "config/"):Serializable{
    private var mValue: JSONObject? = null
    var reformatValue:(JSONObject)->JSONObject = { it }
    var mOnSucceed:(Reader)->Unit = {}
    var mUpdatePolityType= UpdatePolity.PerDay
    var mVersion = ""

    private fun readAsset() = mKey.let {
        Umeng.value(it,GlobeSetting.readAssets(mDir+mKey+".json"))
    }
    
    internal fun readCached(key:String) = key.let {
        // A null or empty cache read falls back to the asset, so an empty cached file counts as
        // missing.
        CacheFile(key).read("").run { if (isNullOrEmpty()) readAsset() else this }
    }

    internal fun resetUMValue(onReset:()->Unit){
        doAsync {
            readCached(mKey).apply {
                logi("resetUMValue start $mKey $this", AppGlobals.umengTag())
                Thread.sleep(500)
                resetValue(this)
                logi("resetUMValue end $mKey", AppGlobals.umengTag())
            }
            // The callback runs on the UI thread only after resetValue has finished on the
            // background thread.
            uiThread { onReset() }
        }
    }

    /**
     * Bad input is handled by deleting the cache, so that readCached falls back to the asset,
     * which parseRaw then parses; if that also fails, mValue keeps its previous value, possibly
     * null.
     */
    internal fun resetValue(value: String) {
        (if (mEncoded) CryptoUtils.decrypt(value) else value).apply {
            var json = JsonUtils.parseValid(this)
            if (json==null){
                logw("json valid fail !!! key = $mKey value = $this", AppGlobals.configTag())
                CacheFile(mKey).delete()
                val cached = readCached(mKey).let { if (mEncoded) CryptoUtils.decrypt(it) else it }
                json = JsonUtils.parseRaw(cached)
                if (json==null){
                    logw("assert cached error key = $mKey value = $cached", AppGlobals.configTag())
                    return
                }
            }
            mValue = json
        }
    }

    enum class UpdatePolity{
        InTime,
        PerDay,
        Version
    }
    fun updateBookCache() {
        if (mUrl.isEmpty()) {
            logi("key = $mKey url is null no update", AppGlobals.configTag())
            resetUMValue { mOnSucceed(this) }
            return
        }
        if (mVersion.isEmpty() && mUpdatePolityType == UpdatePolity.Version) {
            logi("key = $mKey version is null no update", AppGlobals.configTag())
            resetUMValue { mOnSucceed(this) }
            return
        }
        doAsync {
            // The check value sets how often the URL changes: each call for InTime, once a day for
            // PerDay (e.g. mUrl?v=<today's stamp>), and only when mVersion changes for Version.
            val check = when (mUpdatePolityType) {
                UpdatePolity.InTime -> currentTimeMills
                UpdatePolity.PerDay -> DateStamp.today()
                UpdatePolity.Version -> mVersion
            }
            "$mUrl?v=$check".apply {
                val content = SpiderTools.load(this, true)
                logi("key = $mKey update url = $this", AppGlobals.configTag())
                if (content.isNullOrEmpty()) {
                    logi("key = $mKey content is null no update", AppGlobals.configTag())
                    resetUMValue { mOnSucceed(this@Reader) }
                } else {
                    // The raw text is cached before decryption, so later readCached calls go
                    // through the same decrypt path; if it then fails validation, resetValue
                    // deletes this file.
                    CacheFile(mKey).write(content)
                    resetValue(content)
                    uiThread { mOnSucceed(this@Reader) }
                    logi("key = $mKey write 7niu.content=$content", AppGlobals.configTag())
                }
            }
        }
    }

    /**
     * Must be set before value() or forctSetValue, since it applies to cached, asset and
     * downloaded text alike.
     */
    var mEncoded = false

    fun forctSetValue(inValue:String) {
        resetValue(inValue)
    }

    fun value():JSONObject {
        if (mValue == null) {
            // First access parses synchronously; each call made while mValue stays null starts
            // another update.
            resetValue(readCached(mKey))
            updateBookCache()
            logi("json value key = $mKey ", AppGlobals.configTag())
        }
        // reformatValue is applied on every call and its result is not stored.
        return reformatValue(mValue?: JSONObject())
    }

    fun hasItems() = JsonUtils.getArray(value(),"items").size > 0 
}
