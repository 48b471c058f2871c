/*
 * Builds SpiderMandi.Params, the parallel lists of spider names, spider parameters and sort types
 * that describe what a list loads. createParams makes a one-spider entry, and createDefaultParams
 * picks the search spider from the configured engine and feeds it the key. MAIN_LOOP_NEWS rebuilds
 * that default for the game's search key on every read.
 */
package com.velvono.data.spider

import com.velvono.data.GlobeSetting
import com.velvono.util.AppGlobals
import com.zyyoona7.extensions.logd

/** Builds the SpiderMandi.Params that name the spiders of a list. */
object ParamsHelper {
    enum class SORT_TYPE { HOT, TIME, DEFAULT }

    /** The loop banner: the default search for the game's search key. */
    val MAIN_LOOP_NEWS: SpiderMandi.Params get() = createDefaultParams(GlobeSetting.getGameSearchKey())

    /** One spider ([spiderName], a SpiderMgr key) with its [param], default order. */
    fun createParams(spiderName: String, param: String) = SpiderMandi.Params().apply {
        mSpiderNames.add(spiderName)
        mSpiderParams.add(param)
        mSortTypes.add(SORT_TYPE.DEFAULT)
        // The parameter doubles as the display name, so a search entry is titled by its keyword.
        mShowName = param
    }

    /** A search for [key] with the configured engine (youku, else bilibili). */
    fun createDefaultParams(key: String) = SpiderMgr.Companion.let { mgr ->
        // Kotlin reads SpiderMgr.Companion as the Java nested class, not its static field, hence a fresh one.
        createParams(if (GlobeSetting.CONFIGU_CONTENT.value().getString("defualt_search_engine") == "youku") mgr.getSEARCH_YOUKU()
        else mgr.getSEARCH_BILIBILI(), key)
    }

    /**
     * Writes the three parallel lists of [params] to the debug log under the app's log tag.
     */
    fun logParams(params: SpiderMandi.Params) =
        logd("params names=${params.mSpiderNames} params=${params.mSpiderParams} sorts=${params.mSortTypes}", AppGlobals.getLogTag())
}
