/*
 * Lists one Youku author's videos by swapping only the page address of YoukuSearchVideo; parsing
 * and playback are inherited.
 */
package com.velvono.data.spider.spiders

/** The videos of one Youku author (the keyword is the author's id), read like the search page. */
class YoukuAuthor : YoukuSearchVideo() {
    override fun pageUrl(page: Int, keyWord: String) = "https://i.youku.com/i/$keyWord/videos?page=${page + 1}"
}
