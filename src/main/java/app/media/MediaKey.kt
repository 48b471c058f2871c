/*
 * Links a title's url to a provider that downloads and parses its list pages.
 */
package app.media

import spider.defaultKeyword

/** A title's media list, keyed by the title's url (host/path, no scheme). */
data class MediaKey(val url: String) {
    fun provider(): MediaProvider = SiteMediaProvider(url)
}

/** Reads the title's list pages (format in [SitePages]); the page size is the site's own. */
class SiteMediaProvider(private val url: String) : MediaProvider {
    override suspend fun loadMedias(page: Int, size: Int): List<Media> =
        SitePages.parse(HtmlGetter().load("https://" + SitePages.listUrl(url, page), getKeyword()).html, getKeyword())

    override fun getKeyword() = defaultKeyword()
}
