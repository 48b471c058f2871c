/*
 * Adds url and parser to the plain item; ParserInfo.init copies both, and isVideo tests only the
 * row type.
 */
package com.velvono.data.info

import com.velvono.data.info.base.IRole
import com.velvono.data.spider.SpiderTools

/** An article or video of a list: the page at [url] is read by [parserType]. */
class MediaInfo : SimpleRoleInfo() {
    var url: String = ""
    var parserType: SpiderTools.PARSER = SpiderTools.PARSER.WEBVIEW_ORIGIN
    var duration: String? = null
    var replyCount: String? = null
    var praiseCount: String? = null

    fun isVideo() = type == IRole.TYPE.VIDEO
}
