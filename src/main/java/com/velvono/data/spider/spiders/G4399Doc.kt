/*
 * Reads the article rows of one news.4399.com column page. The keyword itself is fetched as the
 * URL, each match of the item pattern becomes an ARTICLE row, and its cover becomes its only
 * image.
 */
package com.velvono.data.spider.spiders

import com.velvono.data.info.base.IRole
import com.velvono.data.spider.ISpider
import com.velvono.data.spider.ParamsHelper
import com.velvono.data.spider.SpiderTools
import com.velvono.util.UserAgentProvider

/** The article list of a news.4399.com column page; the keyword is the page URL, which is one page long. */
class G4399Doc : ISpider {
    override fun search(page: Int, keyWord: String, sort: ParamsHelper.SORT_TYPE): ArrayList<IRole> {
        // Only page 0 loads; every later page returns an empty list.
        if (page > 0) return ArrayList()
        // Groups: link, cover, title, date.
        return SpiderTools.loadMediaInfos(keyWord,
            "<li><a href=\"([^\"]+)\" class=\"pic\"><img src=\"([^\"]+)\"[^>]*></a><div class=\"txt\"><a[^>]*>(.*?)</a><span class=\"time\">([^<]*)</span>",
            UserAgentProvider.defaultCharset(), { role, group ->
                role.type = IRole.TYPE.ARTICLE
                role.parserType = mParseType
                role.url = group[1]?.value ?: ""
                role.cover = group[2]?.value ?: ""
                role.name = group[3]?.value ?: ""
                role.time = group[4]?.value ?: ""
                formatRole(role)
                // Set after formatRole, so the image list holds the cover as formatRole left it;
                // imgsSmall shares the very same list.
                role.imgs = arrayListOf(role.cover)
                role.imgsSmall = role.imgs
            }, pcMode = true)
    }
}
