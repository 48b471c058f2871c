/*
 * Builds the url of each list page and turns a page's html into Media entries by regex.
 */
package app.media

import org.json.JSONObject

/**
 * A title's list pages: page 1 is the title's url (host/path, no scheme), page n > 1 adds ?page=n, and a page
 * without entries ends the list. Each entry is `<a href="https://host/path"><img src="cover"> title</a>`.
 */
object SitePages {
    private val entry = Regex("<a href=\"(https?://([^\"]+))\"><img src=\"([^\"]*)\"[^>]*>\\s*([^<]*?)\\s*</a>")

    fun listUrl(url: String, page: Int) = if (page <= 1) url else "$url?page=$page"

    fun parse(html: String, keyword: String): List<Media> = entry.findAll(html).map {
        val (url, path, cover, title) = it.destructured
        Media(viewModelKey = url, title = title, icon = cover, url = url, spiderKeyword = keyword,
            json = JSONObject().put("url", path).put("name", title).toString())
    }.toList()
}
