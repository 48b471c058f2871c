/*
 * Scrapes the site's news search results page into article roles, one regex match per result.
 */
package com.velvono.data.spider.spiders

import com.velvono.data.info.base.IRole
import com.velvono.data.spider.ISpider
import com.velvono.data.spider.ParamsHelper
import com.velvono.data.spider.SpiderTools
import com.velvono.util.UserAgentProvider

class G4399Search : ISpider {
    override fun search(
        page: Int,
        keyWord: String,
        sort: ParamsHelper.SORT_TYPE
    ): ArrayList<IRole> {
        // Groups 1 to 3 are the link, cover and title. page is zero-based, so 0 requests p=1. The
        // single cover becomes both image lists. The keyword goes into the URL unencoded.
        return SpiderTools.loadMediaInfos("http://www.4399.cn/search.html?type=news&w=$keyWord&p=${page + 1}",
            "<a class=\"m-pic\" href=\"([^\"]+)\"[^=]+=[^=]+=[^=]+=\"([^\"]+)\"[^=]+=[^=]+=\"([^\"]+)\"",
            UserAgentProvider.instance.defaultUserAgent(), { role, group ->
                role.type = IRole.TYPE.ARTICLE
                role.parserType = mParseType
                role.url = (group[1]?.value?: "")
                role.cover = (group[2]?.value?: "")
                role.name = (group[3]?.value?: "")
                arrayListOf(role.cover).let {
                    role.imgs = (it)
                    role.imgsSmall = (role.imgs)
                }
                formatRole(role)
            })
    }

}
