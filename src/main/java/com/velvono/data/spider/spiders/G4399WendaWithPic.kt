/*
 * Scrapes a question list with thumbnails from one HTML page into article roles.
 */
package com.velvono.data.spider.spiders

import com.velvono.util.TextCleaner
import com.velvono.util.UserAgentProvider
import com.velvono.data.info.base.IRole
import com.velvono.data.spider.ISpider
import com.velvono.data.spider.ParamsHelper
import com.velvono.data.spider.SpiderTools

class G4399WendaWithPic : ISpider {
    override fun search(
        page: Int,
        keyWord: String,
        sort: ParamsHelper.SORT_TYPE
    ): ArrayList<IRole> {
        // keyWord is the page address, and page and sort are unused. Only the text between the
        // 游戏问答 heading and the next </ul> is matched. Each link gives its url, the first src after
        // it as the cover, and the text after that as the name.
        return SpiderTools.loadMediaInfos(
            keyWord,
            "<a href=\"(.*?)\".*?src=\"(.*?)\".*?>(.*?)<",
            UserAgentProvider.instance.mobileUserAgent(),
            { role, group ->
                role.type =(
                    IRole.TYPE.ARTICLE
                )
                role.parserType = mParseType
                role.url = (group[1]?.value?:"")
                role.cover = (group[2]?.value?:"")
                role.name = (group[3]?.value?:"")
                formatRole(role)
            },
            htmlformat = { html ->
                TextCleaner.extract(html, "<em>游戏问答</em>", "</ul>", false) ?: ""
            }
        )
    }
}
