/*
 * Built by init from any list row and passed to the article or video screen; init leaves
 * parsedHtml and parsedVideoUrl empty.
 */
package com.velvono.data.info

import com.velvono.data.info.base.IRole
import com.velvono.data.spider.SpiderTools

/** What an article or video screen needs to open one item; passed in a Bundle. */
class ParserInfo : SimpleRoleInfo() {
    var parserType: SpiderTools.PARSER = SpiderTools.PARSER.WEBVIEW_ORIGIN
    var topicUrl = ""
    var topicName = ""
    /** Key of the item's comments: the role's key, else its url. */
    var topicKey = ""
    var parsedHtml = ""
    var parsedVideoUrl = ""

    /** Copies [role]; a MediaInfo also gives its url and parser. */
    fun init(role: IRole): ParserInfo {
        name = role.name
        topicName = role.name ?: ""
        type = role.type
        cover = role.cover
        coverBig = role.coverBig
        imgs = role.imgs
        time = role.time
        if (role is MediaInfo) {
            topicUrl = role.url
            parserType = role.parserType
        }
        // Must come after topicUrl is set. A MediaInfo with key "" and url u gets u as topicKey,
        // while a row of another kind with a blank key gets "".
        topicKey = role.key?.takeIf { it.isNotBlank() } ?: topicUrl
        return this
    }
}
