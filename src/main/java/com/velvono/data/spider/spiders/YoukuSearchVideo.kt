/*
 * Reads Youku search pages into VIDEO rows and plays a chosen row in a web view. search fetches
 * pageUrl, which subclasses override to read other Youku lists with the same pattern. playVideo
 * drives a JsWebViewHelper through the play page.
 */
package com.velvono.data.spider.spiders

import com.velvono.data.info.ParserInfo
import com.velvono.data.info.base.IRole
import com.velvono.data.spider.ISpiderVideo
import com.velvono.data.spider.ParamsHelper
import com.velvono.data.spider.SpiderMandi
import com.velvono.data.spider.SpiderTools
import com.velvono.util.JsWebViewHelper
import com.velvono.util.UserAgentProvider
import java.net.URLEncoder

/** Youku's video search; a row's url is its play page, which [playVideo] opens and starts. */
open class YoukuSearchVideo : ISpiderVideo {
    override fun getMParseType() = SpiderTools.PARSER.YOUKU

    /**
     * The zero-based page maps to the site's one-based pg, so page 2 requests pg=3.
     */
    open fun pageUrl(page: Int, keyWord: String) = "https://so.youku.com/search_video/q_${URLEncoder.encode(keyWord, "utf-8")}?pg=${page + 1}"

    override fun search(page: Int, keyWord: String, sort: ParamsHelper.SORT_TYPE): ArrayList<IRole> =
        // Groups: link, cover, duration, title.
        SpiderTools.loadMediaInfos(pageUrl(page, keyWord),
            "<a class=\"pack-cover\" href=\"([^\"]+)\"[^>]*><img src=\"([^\"]+)\"[^>]*><span class=\"pack-time\">([^<]*)</span></a><h2 class=\"pack-title\"><a[^>]*>(.*?)</a>",
            UserAgentProvider.defaultCharset(), { role, group ->
                role.type = IRole.TYPE.VIDEO
                role.parserType = mParseType
                role.url = group[1]?.value ?: ""
                role.cover = group[2]?.value ?: ""
                // Empty groups give empty strings, and the duration always ends with the YOUKU
                // marker.
                role.duration = (group[3]?.value ?: "") + SpiderMandi.DURATION_YOUKU_PRE
                role.name = group[4]?.value ?: ""
                formatRole(role)
            })

    /** Loads the play page [url] and runs the youku play script once it has loaded. */
    override fun playVideo(helper: JsWebViewHelper, loaded: () -> Unit, url: String) {
        helper.mUrl = url
        // The play script is looked up by parser type alone, through a throwaway ParserInfo
        // carrying YOUKU.
        helper.loadJs(JsWebViewHelper.buildScript(SpiderTools.readVideoPlayJs(ParserInfo().apply { parserType = mParseType })))
        helper.doOnLoaded {
            helper.finishLoading()
            loaded()
        }
        // Reload comes last, after the url, script and loaded callback are already set on the
        // helper.
        helper.reload()
    }
}
