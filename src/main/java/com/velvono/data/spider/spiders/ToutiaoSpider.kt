/*
 * Pages through a Toutiao author's posts and searches a media account's hot articles. While
 * mTargetUrl is blank, load(uid, callback) opens the profile in the web view helper and waits for
 * a request containing max_behot_time, then keeps it there. load(callback) replays that URL with
 * the mMaxTime cursor. Each reply has its JSONP wrapper removed and goes to parseJson, which
 * builds MediaInfo items, moves the cursor and invokes the callback.
 */
package com.velvono.data.spider.spiders

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.velvono.util.JsWebViewHelper
import com.velvono.util.JsonUtils
import com.velvono.data.info.MediaInfo
import com.velvono.data.info.base.IRole
import com.velvono.data.spider.ISpider
import com.velvono.data.spider.ParamsHelper
import com.velvono.data.spider.SpiderMandi
import com.velvono.data.spider.SpiderTools
import com.velvono.ui.fragment.router.FragmentRouter
import com.zyyoona7.extensions.logd

class ToutiaoSpider : ISpider {
    var mJsWebviewHelper = JsWebViewHelper()
    var mTargetUrl = ""
    /**
     * Cursor put after max_behot_time= in the replayed URL. It is "0" before the first reply and
     * blank after setRefresh or after a reply without next.max_behot_time.
     */
    var mMaxTime = "0"

    val TAG = "author_spider"

    fun load(callback: onUpdateMovieList) {
        var url = mTargetUrl.replace("max_behot_time=", "max_behot_time=$mMaxTime")
        if (mMaxTime.isBlank()) {
            url = url.replace("&max_behot_time=", "")
        }
        // Puts the current time in milliseconds in place of the jsonp2 callback name. The wrapper
        // is cut off below, so parsing does not depend on that name.
        val newUrl = url.replace("callback=jsonp2", "callback=${System.currentTimeMillis()}")
        mJsWebviewHelper.loadPage(newUrl) { jsonResult ->
            var result = jsonResult
            // strip the jsonp wrapper around the JSON body
            val l = result.indexOf("{")
            val r = result.lastIndexOf("}")
            // Example: "cb({...})" has l = 3 and keeps "{...}". A body starting with "{" gives l =
            // 0 and is parsed whole.
            if (l in 1..(r - 1)) {
                result = result.substring(l, r + 1)
            }
            parseJson(result, callback)
        }
    }

    fun load(uid: String, callback: onUpdateMovieList) {
        mJsWebviewHelper.setMUrl("http://m.toutiao.com/profile/$uid/")
        // Clicks the third element of class nav-item (index 2) before the capture is set up or the
        // stored URL is replayed.
        mJsWebviewHelper.loadUrl("javascript:document.getElementsByClassName(\"nav-item\")[2].click()")
        if (mTargetUrl.isBlank().not()) {
            load(callback)
        } else {
            mJsWebviewHelper.setCaptureFilter {
                it.contains("max_behot_time")
            }
            mJsWebviewHelper.onCaptureListener = object : JsWebViewHelper.OnCaptureListener {
                override fun onCapture(content: String) {
                    // Stores the captured URL and starts the first page load inside
                    // FragmentRouter.runOnUi rather than directly in onCapture.
                    FragmentRouter.runOnUi {
                        mTargetUrl = content
                        load(callback)
                    }
                }
            }
            mJsWebviewHelper.startCapture()
        }
    }

    fun parseJson(json: String, callback: onUpdateMovieList) {
        val infos = ArrayList<IRole>()
        val result = JsonUtils.parseObject(json)
        if (result != null) {
            // Updated only for a reply that parses, before the items are built. A missing next
            // gives "", and the next load drops max_behot_time.
            mMaxTime = result.getJSONObject("next")?.getString("max_behot_time") ?: ""
            val dataList: JSONArray = JsonUtils.getArray(result, "data")
            dataList.forEach {
                // Entries that are not objects are skipped. getString leaves absent fields null
                // here, unlike search, which falls back to "".
                if (it is JSONObject) {
                    val e = MediaInfo()
                    e.replyCount = it.getString("comment_count")
                    e.praiseCount = it.getString("digg_count")
                    e.name = it.getString("abstract")
                    e.parserType = SpiderTools.PARSER.TOUTIAO
                    e.time = it.getString("datetime")
                    // 视频内容字段
                    e.duration = it.getString("video_duration_str")
                    e.cover = it.getString("middle_image")
                    e.url = "https://m.365yg.com/i${it.getString("str_group_id")}/"
                    infos.add(e)
                }
            }
        }
        logd("requestUlr = result " + infos.size, TAG)
        callback.invoke(infos)
    }

    override fun search(index: Int, keyWord: String, sort: ParamsHelper.SORT_TYPE): ArrayList<IRole> {
        // 一次返回所有 不做分页
        if (index > 0) {
            return ArrayList()
        }
        // Sort is ignored. keyWord goes in as media_id, and the array is read from data, then
        // hot_articles. A null result returns an empty list.
        val url = "https://www.toutiao.com/api/pc/media_hot/?media_id=$keyWord"
        val infos = ArrayList<IRole>()
        val json = SpiderTools.loadMediaInfos(url, arrayListOf("data", "hot_articles"))
        if (json != null) {
            json.forEach {
                if (it is JSONObject) {
                    val e = MediaInfo()
                    val id = it.getString("item_id") ?: ""
                    if (it.getBooleanValue("has_video")) {
                        e.type = IRole.TYPE.VIDEO
                        e.url = "https://m.365yg.com/i$id/"
                    } else {
                        e.type = IRole.TYPE.ARTICLE
                        e.url = "https://www.toutiao.com/a$id/"
                    }
                    e.cover = SpiderTools.formatUrl(it.getString("image_url") ?: "")
                    e.coverBig = toLargeCover(e.cover)
                    e.duration = (it.getString("video_duration_str") ?: "") + SpiderMandi.DURATION_TOUTIAO_PRE
                    e.name = it.getString("title") ?: ""
                    e.time = it.getString("publish_time") ?: ""
                    e.parserType = SpiderTools.PARSER.TOUTIAO
                    infos.add(e)
                }
            }
        }
        return infos
    }
    companion object {
        // maps thumbnail paths such as /list/126x82/ to the /large/ image path
        fun toLargeCover(url: String): String {
            return url.replace("/list/126x82/", "/large/")
                .replace("/list/190x124/", "/large/")
                .replace("/list/", "/large/")
        }
    }

    fun setRefresh() {
        mMaxTime = ""
    }
}
