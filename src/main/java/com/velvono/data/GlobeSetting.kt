/*
 * Shared settings: two Readers for config content and parser rules, a boot counter in the
 * globe_setting preferences, and asset text.
 */
package com.velvono.data

import android.content.Context
import com.lanmetec.component.AppContext
import com.velvono.data.info.Reader

object GlobeSetting {
    val CONFIGU_CONTENT = Reader("configu_content")
    /** Article and video rules per SpiderTools.PARSER key. */
    val ALL_Parser = Reader("all_parser")

    private val prefs get() = AppContext.getContext().getSharedPreferences("globe_setting", Context.MODE_PRIVATE)
    val bootCount: Int get() = prefs.getInt("boot_count", 0)
    /**
     * Reads the stored count and writes it back plus one with apply, which saves asynchronously;
     * the first boot turns 0 into 1.
     */
    fun addBootCount() = prefs.edit().putInt("boot_count", bootCount + 1).apply()

    /** The text of an asset; "" when it is missing. */
    fun readAssets(path: String): String =
        runCatching { AppContext.getContext().assets.open(path).use { it.readBytes().toString(Charsets.UTF_8) } }.getOrDefault("")

    /**
     * A missing key gives an empty string.
     */
    fun getGameSearchKey(): String = CONFIGU_CONTENT.value().getString("game_search_key") ?: ""
}
