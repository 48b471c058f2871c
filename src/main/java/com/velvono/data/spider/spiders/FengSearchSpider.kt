/*
 * Turns an ifeng video search result page into VIDEO rows. The keyword is URL-encoded into the
 * query and the page is fetched. Each match of the item pattern fills one IRole, which formatRole
 * then finishes.
 */
package com.velvono.data.spider.spiders

import com.velvono.data.info.base.IRole
import com.velvono.data.spider.ISpider
import com.velvono.data.spider.ParamsHelper
import com.velvono.data.spider.SpiderMandi
import com.velvono.data.spider.SpiderTools
import com.velvono.util.UserAgentProvider
import java.net.URLEncoder

/** ifeng's video search; a row's url is its video page, whose <video> address the FENG rules read. */
class FengSearchSpider : ISpider {
    override fun getMParseType() = SpiderTools.PARSER.FENG

    /**
     * Pages are counted from zero here and from one by the site, so page 0 asks for p=1.
     */
    override fun search(page: Int, keyWord: String, sort: ParamsHelper.SORT_TYPE): ArrayList<IRole> =
        // Groups: link, cover, duration, title.
        SpiderTools.loadMediaInfos("https://so.ifeng.com/video?q=${URLEncoder.encode(keyWord, "utf-8")}&p=${page + 1}",
            "<li class=\"video-item\"><a href=\"([^\"]+)\"[^>]*><img src=\"([^\"]+)\"[^>]*><span class=\"duration\">([^<]*)</span></a><h3><a[^>]*>(.*?)</a></h3>",
            UserAgentProvider.defaultCharset(), { role, group ->
                role.type = IRole.TYPE.VIDEO
                role.parserType = mParseType
                role.url = group[1]?.value ?: ""
                role.cover = group[2]?.value ?: ""
                // A row with no duration still gets DURATION_FENG_PRE, appended to an empty
                // string.
                role.duration = (group[3]?.value ?: "") + SpiderMandi.DURATION_FENG_PRE
                role.name = group[4]?.value ?: ""
                formatRole(role)
            })
}
