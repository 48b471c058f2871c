/*
 * Parses the asset on first use and caches it; deleteUmengCache makes the next value call read the
 * asset again. checkUpdate compares the version value with the app's versionName and shows a long
 * toast when the value is higher.
 */
package com.velvono.data

import android.content.Context
import android.widget.Toast
import com.alibaba.fastjson.JSONObject
import com.velvono.util.JsonUtils

/** The online parameters, served from the local settings asset config/umeng.json. */
object Umeng {
    @Volatile private var cache: JSONObject? = null
    private fun settings() = cache ?: JsonUtils.obj(GlobeSetting.readAssets("config/umeng.json")).also { cache = it }

    fun value(key: String, def: String): String = settings().getString(key) ?: def

    fun deleteUmengCache() {
        cache = null
    }

    /** Says so when the settings name a newer version than the app's; the flag (false at the one call) is not used. */
    fun checkUpdate(context: Context?, manual: Boolean) {
        context ?: return
        val latest = value("version", "")
        val current = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        if (newer(latest, current)) Toast.makeText(context, "有新版本 $latest", Toast.LENGTH_LONG).show()
    }

    /**
     * Compares dotted numbers part by part, padding the shorter one with zeros and reading
     * non-numbers as 0. 1.10 against 1.9 compares 10 with 9, so true; 1.2 against 1.2.0 is false;
     * an empty latest reads as 0.
     */
    private fun newer(a: String, b: String): Boolean {
        val x = a.split('.').map { it.toIntOrNull() ?: 0 }
        val y = b.split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(x.size, y.size)) {
            val d = x.getOrElse(i) { 0 } - y.getOrElse(i) { 0 }
            if (d != 0) return d > 0
        }
        return false
    }
}
