/*
 * Reads YouTube's search results from the data embedded in the results page. Each video entry
 * becomes a VIDEO row with a watch URL, thumbnail and title.
 */
package com.velvono.data.spider.spiders

import com.velvono.data.info.base.IRole
import com.velvono.data.spider.ISpider
import com.velvono.data.spider.ParamsHelper
import com.velvono.data.spider.SpiderTools
import com.velvono.util.UserAgentProvider
import java.net.URLEncoder

/** YouTube's search page, read from the video entries of its embedded data; one page long. */
class YoutubeSearchSpider : ISpider {
    override fun getMParseType() = SpiderTools.PARSER.YOUTUBE

    override fun search(page: Int, keyWord: String, sort: ParamsHelper.SORT_TYPE): ArrayList<IRole> {
        // The query URL carries no page number, so every page after the first returns empty.
        if (page > 0) return ArrayList()
        // Groups: video id, thumbnail, title.
        return SpiderTools.loadMediaInfos("https://www.youtube.com/results?search_query=${URLEncoder.encode(keyWord, "utf-8")}",
            "\"videoRenderer\":\\{\"videoId\":\"([^\"]+)\",\"thumbnail\":\\{\"thumbnails\":\\[\\{\"url\":\"([^\"]+)\".*?\"title\":\\{\"runs\":\\[\\{\"text\":\"([^\"]+)\"",
            UserAgentProvider.defaultCharset(), { role, group ->
                role.type = IRole.TYPE.VIDEO
                role.parserType = mParseType
                // Only the id is captured, so the watch URL is rebuilt from it: id X gives the
                // watch page with v=X, and a missing id leaves v empty.
                role.url = "https://www.youtube.com/watch?v=${group[1]?.value ?: ""}"
                role.cover = group[2]?.value ?: ""
                role.name = group[3]?.value ?: ""
                formatRole(role)
            }, pcMode = true)
    }
}
