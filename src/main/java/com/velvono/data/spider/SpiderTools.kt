/*
 * SpiderTools reads per-parser settings and loads media listings from web responses. Settings come
 * from the object in GlobeSetting.ALL_Parser, using the sub-object named by the parser type's key,
 * and include markers, charset and request templates. The first loadMediaInfos trims a response to
 * optional begin/end markers and parses a JSON array; the second runs a regex over cleaned HTML
 * and builds MediaInfo entries through a caller-supplied init. Both loaders try once with getBody
 * set to true and retry with false only when the first attempt yields nothing.
 */
package com.velvono.data.spider

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.velvono.util.DateStamp
import com.velvono.util.JsonUtils
import com.velvono.util.TextCleaner
import com.velvono.util.UserAgentProvider
import com.velvono.data.GlobeSetting
import com.velvono.data.info.MediaInfo
import com.velvono.data.info.ParserInfo
import com.velvono.data.info.base.IRole
import com.zyyoona7.extensions.logi

object SpiderTools {
    /**
     * Takes the sub-object for info.parserType.key and returns its string entry for key; every
     * read* helper below goes through here.
     */
    private fun readValue(info: ParserInfo, key: String): String {
        val parserJson = JsonUtils.optJSONObject(GlobeSetting.ALL_Parser.value(), info.parserType.key)
        return JsonUtils.optString(parserJson, key)
    }

    /**
     * Does the same lookup as readValue and also returns the entry as a string.
     */
    private fun readArray(info: ParserInfo, key: String): String {
        val parserJson = JsonUtils.optJSONObject(GlobeSetting.ALL_Parser.value(), info.parserType.key)
        return JsonUtils.optString(parserJson, key)
    }

    fun readBegin(parserInfo: ParserInfo) = readValue(parserInfo, "begin")
    
    fun readEnd(parserInfo: ParserInfo) = readValue(parserInfo, "end")

    fun readCharSet(parserInfo: ParserInfo) = readValue(parserInfo, "charset")

    fun readImgOnlyFlag(parserInfo: ParserInfo) = readValue(parserInfo, "show_img_only")

    fun readVideoPlayJs(parserInfo: ParserInfo) = readValue(parserInfo, "video_play_js")
    fun readVideoUrlPattern(parserInfo: ParserInfo) = readValue(parserInfo, "video_url_pattern")//视频链接pattern
    fun readVideoCapturePattern(parserInfo: ParserInfo) =
        readValue(parserInfo, "video_capture_pattern")//视频链接pattern

    fun readVideoCaptureIgnore(parserInfo: ParserInfo) = readValue(
        parserInfo,
        "video_capture_ignore"
    )

    /**
     * This is a substring test on the "include" setting, so a value such as "begin,end" makes both
     * includeBegin and includeEnd true.
     */
    fun includeBegin(parserInfo: ParserInfo) = readValue(parserInfo, "include").contains("begin")

    fun includeEnd(parserInfo: ParserInfo) = readValue(parserInfo, "include").contains("end")

    fun readReplace(parserInfo: ParserInfo): String {
        return readValue(parserInfo, "replace")
    }

    fun formatUrl(url: String): String {
        return when {
            url.indexOf("//") == 0 -> url.replaceFirst("//", "http://")
            else -> url
        }
    }

    /**
     * @param inString 短片名称
     * @return Boolean
     */
    fun ignore(inString: String): Boolean {
        var flag = false
        // The first matching branch sets the flag, so the result is true when the name contains
        // any one of the listed words.
        when {
            inString.contains("下载") -> flag = true
            inString.contains("礼包") -> flag = true
            inString.contains("分享") -> flag = true
            inString.contains("邀请") -> flag = true
            inString.contains("奖励") -> flag = true
        }
        return flag
    }

    /**
     * @param inString 短片名称
     * @return Boolean
     */
    fun ignoreBilibili(inString: String): Boolean {
        var flag = false
        when {
            inString.contains("垃圾") -> flag = true
            inString.contains("盗版") -> flag = true
            inString.contains("抄袭") -> flag = true
        }
        return flag
    }

    fun readRequest(parserInfo: ParserInfo, page: String, keyword: String) =
        readValue(
            parserInfo,
            "request"
        ).replace("@page@", page).replace("@keyword@", keyword)

    fun load(url: String, getBody: Boolean = false, charSet: String = UserAgentProvider.defaultCharset()): String {
        return UserAgentProvider.load(url, getBody, charSet)
    }

    /**
     * This is the same as load, but it passes true for the fourth argument, the PC-mode flag.
     */
    fun loadInPCMode(url: String, getBody: Boolean = false, charSet: String = UserAgentProvider.defaultCharset()): String {
        return UserAgentProvider.load(url, getBody, charSet, true)
    }

    fun loadMediaInfos(
        request: String, arrayKeyMaps: ArrayList<String>,
        charSet: String = UserAgentProvider.defaultCharset(), pcMode: Boolean = false,
        headers: ArrayList<Pair<String, String>> = ArrayList(),
        begin: String = "", end: String = ""
    ): JSONArray {
        // The loader is built as a closure so the same fetch, trim and parse steps can run again
        // with a different getBody value.
        val loader: (getBody: Boolean) -> JSONArray = { getBody ->
            if (request.contains("bilibili")) {
                val url = request.substring(0, request.indexOf("&page"))
                headers.add(Pair("Referer", url))
            }
            val rs = UserAgentProvider.load(
                request, getBody, charSet, pcMode, DateStamp.current(), headers
            )
            val newRs = if (begin.isNotEmpty() && end.isNotEmpty()) {
                // Example: rs "x[1,2]y" with begin "[" and end "]" gives start 1 and stop 5, so
                // the substring is "[1,2]", with the end marker kept.
                val start = rs.indexOf(begin)
                val stop = rs.lastIndexOf(end)
                // A begin marker at index 0 is treated like a missing one (-1), and so is an end
                // that does not come after it; either way the full response is parsed.
                if (start < 1 || stop <= start) {
                    rs
                } else {
                    rs.substring(start, stop + end.length)
                }
            } else {
                rs
            }
            if (arrayKeyMaps.size == 0) JsonUtils.parseArray(newRs) else JsonUtils.parseArrayByKeys(newRs, arrayKeyMaps)
        }
        // The getBody=false retry happens only when the first parse returns an empty array.
        var result = loader(true)
        if (result.size == 0) {
            result = loader(false)
        }
        logi("$request\nload media info by json\nresultCount=${result.size} ")
        return result
    }

    /**
     * Collects each key's value that contains valid, or every value when valid is empty. The order
     * follows keys and duplicates are kept.
     */
    fun optAllOf(json: JSONObject, valid: String, vararg keys: String): ArrayList<String> {
        val array = ArrayList<String>()
        keys.forEach {
            val tmp = JsonUtils.optString(json, it)
            if (valid.isEmpty() || tmp.contains(valid)) {
                array.add(tmp)
            }
        }
        return array
    }

    /**
     * Later keys overwrite earlier ones, so the last non-blank value that passes valid wins; with
     * keys "a" and "b" both set and valid empty, the result is b's value.
     */
    fun optOneOf(json: JSONObject, valid: String, vararg keys: String): String {
        var res = ""
        keys.forEach {
            val tmp = JsonUtils.optString(json, it)
            if (!tmp.isBlank()) {
                res = if (valid.isEmpty() || tmp.contains(valid)) tmp else res
            }
        }
        return res
    }

    fun loadMediaInfos(
        url: String,
        pattern: String,
        charset: String,
        init: (MediaInfo, MatchGroupCollection) -> Unit,
        ignore: (IRole) -> Boolean = {
            SpiderTools.ignore(it.name)
        },
        htmlformat: (html: String) -> String = { it },
        pcMode: Boolean = false
    ): ArrayList<IRole> {
        // Anything not starting with "http" returns an empty list without any request.
        if (url.isNotBlank() && url.startsWith("http")) {
            // This set is shared by both loader runs, so names seen in the first attempt are
            // skipped in the retry as well.
            val allTitles = HashSet<String>()
            val loader: (getBody: Boolean) -> ArrayList<IRole> = { getBody ->
                val titleGroup = ArrayList<IRole>()
                val rs = htmlformat.invoke(
                    UserAgentProvider.load(
                        url, getBody, charset, pcMode, DateStamp.current()
                    )
                )
                val code = TextCleaner.clean(rs)
                val regex = Regex(pattern)
                val matches = regex.findAll(code)
                for (ma in matches) {
                    val mediaInfo = MediaInfo()
                    logi("$url\nload media info by regex\ninit role=${ma.groups} ")
                    init.invoke(mediaInfo, ma.groups)
                    // Deduplication happens before the ignore check, so an ignored name still
                    // blocks later matches with the same name.
                    if (!allTitles.contains(mediaInfo.name)) {
                        allTitles.add(mediaInfo.name)
                        if (!ignore.invoke(mediaInfo)) {
                            titleGroup.add(mediaInfo)
                        }
                    }
                }
                titleGroup
            }
            var result = loader(true)
            if (result.size == 0) {
                result = loader(false)
            }
            logi("$url\nload media info by regex\nresultCount=${result.size} ")
            return result
        }
        return java.util.ArrayList()
    }

    /**
     * Each constant carries a string key, and key is a var that can be reassigned.
     */
    enum class PARSER(var key: String) {
        WEBVIEW_ORIGIN("origin"),
        WEBVIEW_ORIGIN_AUTO_STOP_JS("origin_stop_js"),
        YOUTUBE("youtube"),
        XIACHUFANG("xiachufang"),
        SHOUGONGKE("shougongke"),
        TOUTIAO("tt"),
        YOUKU("youku"),
        DOUBAN("douban"),
        TGBUS("tgbus"),
        BILIBILI("bilibili"),
        FENG("feng"),
        MINI("mini"),
        MOBA1634399("moba1634933"),
        MOBA163("moba163"),
        HY163MAP("hy163map")
    }
}
