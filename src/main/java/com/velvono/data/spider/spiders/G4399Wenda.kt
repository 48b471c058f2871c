/*
 * Turns the question links on one HTML page into button roles that span three columns.
 */
package com.velvono.data.spider.spiders

import com.velvono.util.TextCleaner
import com.velvono.util.UserAgentProvider
import com.velvono.data.info.base.IRole
import com.velvono.data.spider.ISpider
import com.velvono.data.spider.ParamsHelper
import com.velvono.data.spider.SpiderTools

class G4399Wenda : ISpider {
    override fun search(page: Int, keyWord: String, sort: ParamsHelper.SORT_TYPE): ArrayList<IRole> {
        // keyWord is used as the page URL itself, and page and sort are ignored. htmlformat first
        // cuts the HTML down to the text between the asc level list and the load-more div, or to
        // empty if not found. Each remaining link then yields its url and name.
        return SpiderTools.loadMediaInfos(
            keyWord,
            "<a href=\"(.*?)\">(.*?)<",
            UserAgentProvider.instance.mobileUserAgent(),
            { role, group ->
                role.type = IRole.TYPE.BUTTON
                role.layoutSpanSize = 3
                role.parserType = mParseType
                role.url = (group[1]?.value?: "")
                role.name = (group[2]?.value?: "")
                formatRole(role)
            },
            htmlformat = { html ->
                TextCleaner.extract(html, "<ul class=\"level cf\"  rel=\"asc\">", " <div class=\"loadmore\">", true)?: ""
            }
        )
    }
}
