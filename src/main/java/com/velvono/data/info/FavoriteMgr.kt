/*
 * Each entry is a JSON object of url, name, cover, time, type name and parser name. onClickFav
 * toggles an entry by url. isFavorite and getFavoritedDrawableID test whether an entry is there.
 * favorites turns the array back into MediaInfo rows, so valueOf throws for a saved type or parser
 * name that the enum no longer has.
 */
package com.velvono.data.info

import android.content.Context
import com.lanmetec.component.AppContext
import com.velvono.common.R
import com.velvono.data.info.base.IRole
import com.velvono.data.spider.SpiderTools
import org.json.JSONArray
import org.json.JSONObject

/**
 * The favourites, keyed by page url, newest first. They live only in the app's SharedPreferences
 * (a JSON array), read on every call and written at once, so they outlast the process.
 */
object FavoriteMgr {
    private const val STORE = "favorites"
    private const val KEY = "list"

    private fun prefs() = AppContext.getContext().getSharedPreferences(STORE, Context.MODE_PRIVATE)

    private fun read() = JSONArray(prefs().getString(KEY, null) ?: "[]")

    /**
     * Linear search by url; gives -1 when the url is absent, including on an empty array.
     */
    private fun JSONArray.indexOf(url: String) = (0 until length()).firstOrNull { getJSONObject(it).optString("url") == url } ?: -1

    /**
     * An empty url is never a favourite, matching onClickFav, which ignores it.
     */
    fun isFavorite(url: String) = url.isNotEmpty() && read().indexOf(url) >= 0

    /** Adds the item to the favourites, or takes it out when it is in already. */
    fun onClickFav(info: ParserInfo) {
        if (info.topicUrl.isEmpty()) return
        val old = read()
        val i = old.indexOf(info.topicUrl)
        // Removal edits the array in place. Adding builds a new array with the new entry first and
        // the old ones after it, which keeps the newest first.
        val list = if (i >= 0) old.apply { remove(i) } else JSONArray().apply {
            put(JSONObject().put("url", info.topicUrl).put("name", info.topicName).put("cover", info.cover)
                .put("time", info.time).put("type", info.type.name).put("parser", info.parserType.name))
            for (j in 0 until old.length()) put(old.get(j))
        }
        // commit writes synchronously before returning.
        prefs().edit().putString(KEY, list.toString()).commit()
    }

    fun getFavoritedDrawableID(info: ParserInfo) =
        if (isFavorite(info.topicUrl)) R.drawable.ic_favorite else R.drawable.ic_favorite_border

    /** The favourites as list items, newest first. */
    fun favorites(): ArrayList<MediaInfo> {
        val all = read()
        return (0 until all.length()).mapTo(ArrayList()) {
            val o = all.getJSONObject(it)
            MediaInfo().apply {
                // url, type and parser use getString and valueOf, which throw when missing or
                // unknown; the other fields fall back to empty.
                url = o.getString("url")
                name = o.optString("name")
                cover = o.optString("cover")
                time = o.optString("time")
                type = IRole.TYPE.valueOf(o.getString("type"))
                parserType = SpiderTools.PARSER.valueOf(o.getString("parser"))
            }
        }
    }
}
