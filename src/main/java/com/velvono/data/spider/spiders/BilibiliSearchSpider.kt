/*
 * Searches the video site's web API and turns each JSON result into a MediaInfo, then drives a
 * JsWebViewHelper to start playback of one chosen item. search builds the query URL, featchVideo
 * walks the data.result array, and createMediaInfo maps each entry. playVideo either loads a
 * configured detail URL directly or, off the main thread, scrapes the cid from the video page,
 * points the helper at the mobile player and queues scripts to run after that page loads.
 */
package com.velvono.data.spider.spiders

import com.alibaba.fastjson.JSONObject
import com.velvono.util.JsWebViewHelper
import com.velvono.util.JsonUtils
import com.velvono.util.TextCleaner
import com.velvono.util.TimeFormatter
import com.velvono.data.Umeng
import com.velvono.data.info.MediaInfo
import com.velvono.data.info.base.IRole
import com.velvono.data.spider.ISpiderVideo
import com.velvono.data.spider.ParamsHelper
import com.velvono.data.spider.SpiderMandi
import com.velvono.data.spider.SpiderTools
import com.velvono.ui.fragment.router.FragmentRouter
import com.zyyoona7.extensions.logi
import java.net.URLEncoder
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class BilibiliSearchSpider : ISpiderVideo {
    override fun search(
        page: Int,
        keyWord: String,
        sort: ParamsHelper.SORT_TYPE
    ): ArrayList<IRole> {
        // page is zero-based here while the API counts from 1, so page 0 requests page=1; the
        // keyword is URL-encoded and the sort goes through getSortParams.
        return featchVideo(
            "https://api.bilibili.com/x/web-interface/search/type?jsonp=jsonp&search_type=video&highlight=" +
                    "1&order=${getSortParams(sort)}&keyword=${
                        URLEncoder.encode(keyWord)
                    }&from_source=banner_search&page=${page + 1}&single_column=0"
        )
    }

    fun featchVideo(targetApi: String): ArrayList<IRole> {
        val result = ArrayList<IRole>()
        for (rawContent in SpiderTools.loadMediaInfos(
                targetApi, arrayListOf("data", "result")
            )
        ) {
            if (rawContent is JSONObject) {
                val role =
                    createMediaInfo(rawContent)
                // createMediaInfo downgrades non-video entries to NONE, so this check drops them
                // along with any title that SpiderTools.ignoreBilibili rejects.
                if (role.type == IRole.TYPE.VIDEO && !SpiderTools.ignoreBilibili(
                        role.name
                    )
                ) {
                    result.add(role)
                }
            }
        }
        return result
    }

    private fun createMediaInfo(json: JSONObject): MediaInfo {
        val info = MediaInfo()
        info.type = IRole.TYPE.VIDEO
        info.parserType = SpiderTools.PARSER.BILIBILI
        val pic = json.getString("pic") ?: ""
        val path = SpiderTools.formatUrl(pic)
        val index = path.lastIndexOf('.')
        // The size suffix goes after the whole path including its extension, e.g. a.jpg gives
        // a.jpg_160x100.jpg and a.jpg_400x300.jpg; with no dot past position 0 both covers keep
        // their defaults.
        if (index > 0) {
            info.cover = "${path}_160x100${path.substring(index)}"
            info.coverBig = "${path}_400x300${path.substring(index)}"
        }
        info.duration =
            "${json.getString("duration") ?: ""}${SpiderMandi.DURATION_BILIBILI_PRE}"
        info.url = (json.getString("id") ?: "")
        info.name = (json.getString("title") ?: "")
        info.time_long =
            json.getLong("pubdate")
        // pubdate is scaled by 1000 before it is formatted.
        info.time = TimeFormatter.format(info.time_long * 1000)
        val type = json.getString("type")
        // A missing type keeps VIDEO; only an explicit value other than video marks the entry
        // NONE.
        if (type?.equals("video") == false) {
            info.type = IRole.TYPE.NONE
        }
        return info
    }

    override fun playVideo(
        jsWebviewHelper: JsWebViewHelper,
        loaded: () -> Unit,
        params: String
    ) {
        val aid = params
        val umeng =
            Umeng.value("video_configure", "")
        // In this case the scraping path is skipped: the @aid@ placeholder in the configured URL
        // template is replaced with params, and the page is reloaded with an empty script, without
        // calling loaded.
        if (umeng.contains("bilibibli_error")) {
            var url = JsonUtils.obj(umeng).getString("bilibibli_video_detail_url")
            url = url.replace("@aid@", aid, false)
            jsWebviewHelper.mUrl = (url)
            jsWebviewHelper.loadJs("")
            jsWebviewHelper.reload()
            return
        }
        doAsync {
            // 先加载整个页面
            val content =
                SpiderTools.load("https://www.bilibili.com/video/av$aid", true)
            // cid is the text between the first "cid": and the next comma; if it is not found the
            // player URL carries an empty cid.
            val cid = TextCleaner.extract(content, "\"cid\":", ",", false) ?: ""
            val targetUrl =
                "https://www.bilibili.com/blackboard/html5mobileplayer.html?cid=$cid&aid=$aid&high_quality=true"
            logi("bilibili target url = $targetUrl")
            jsWebviewHelper.setCanPlay(false)
            jsWebviewHelper.mUrl = (targetUrl)
            val jsStartVideo =
                JsWebViewHelper.wrapJs("document.getElementsByClassName(\"player-icon icon-preview\")[0].click()")
            val jsCloseChat =
                JsWebViewHelper.wrapJs("document.getElementsByClassName(\"control-btn btn-comment\")[0].click()")
            jsWebviewHelper.loadJs("")
            // Two seconds after load, the script clicks the preview icon and then the comment
            // button, and only after that finishes loading and calls loaded.
            jsWebviewHelper.doOnLoaded({
                // 页面加载完成后延迟2秒再执行脚本
                FragmentRouter.delay(2000L) {
                    logi("bilibili play = $targetUrl")
                    jsWebviewHelper.webView?.loadUrl(jsStartVideo)
                    jsWebviewHelper.webView?.loadUrl(jsCloseChat)
                    jsWebviewHelper.finishLoading()
                    loaded()
                }
            })
            // The callback is registered before the reload, and the reload runs on the UI thread,
            // where WebView calls belong.
            uiThread {
                jsWebviewHelper.reload()
            }
        }
    }

    fun getSortParams(sortType: ParamsHelper.SORT_TYPE): String {
        return when (sortType) {
            ParamsHelper.SORT_TYPE.HOT -> "click"
            ParamsHelper.SORT_TYPE.TIME -> "pubdate"
            ParamsHelper.SORT_TYPE.DEFAULT -> "totalrank"
        }
    }
}
