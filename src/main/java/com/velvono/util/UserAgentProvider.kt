/*
 * Fixed desktop and mobile user agents, a utf-8 default charset and one blocking GET, load, that
 * builds the request, runs it on spider.client and decodes the answer.
 */
package com.velvono.util

import okhttp3.Request
import java.nio.charset.Charset

/** The View program's one fetch path, on spider.client, which carries the obrovio.site rewrite. */
object UserAgentProvider {
    /**
     * Returns the object itself, for callers that reach it as instance.
     */
    val instance: UserAgentProvider get() = this
    fun defaultUserAgent() = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Safari/537.36"
    fun mobileUserAgent() = "Mozilla/5.0 (Linux; Android 13) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Mobile Safari/537.36"
    fun userAgent() = mobileUserAgent()
    fun defaultCharset() = "utf-8"

    /**
     * GETs [url] with the PC ([pcMode]) or mobile user agent and [headers], and decodes the body in [charSet]; a name that
     * is no charset (callers hand in a user agent there) reads the charset the response gives. "" on an error or non-2xx.
     * [getBody] and [stamp] keep the callers' call form: the client has no cache, so every call reads the network.
     */
    fun load(url: String, getBody: Boolean, charSet: String, pcMode: Boolean = false, stamp: Long = DateStamp.current(),
             headers: ArrayList<Pair<String, String>> = ArrayList()): String = try {
        val request = Request.Builder().url(url).header("User-Agent", if (pcMode) defaultUserAgent() else mobileUserAgent())
            .apply { headers.forEach { header(it.first, it.second) } }.build()
        // use closes the response on every path.
        spider.client.newCall(request).execute().use { rs ->
            val body = rs.body
            if (!rs.isSuccessful || body == null) ""
            else runCatching { Charset.forName(charSet) }.getOrNull()?.let { String(body.bytes(), it) } ?: body.string()
        }
    } catch (e: Exception) {
        ""
    }
}
