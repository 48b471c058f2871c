/*
 * One shared OkHttp client whose interceptor may send every request to another site, plus a plain
 * text fetch.
 */
package spider

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The one client for pages and images. When the system property `obrovio.site` is set (e.g. http://127.0.0.1:8089),
 * scheme://host/path?query is fetched as $obrovio.site/host/path?query; unset, the real address.
 */
val client: OkHttpClient = OkHttpClient.Builder().addInterceptor { chain ->
    val site = System.getProperty("obrovio.site")
    // Example: host h, path /p and query q=1 go to the site followed by /h/p?q=1; the original
    // scheme and port are dropped.
    val url = chain.request().url
    // The property is read per request, so setting or clearing it takes effect on the next call.
    if (site.isNullOrBlank()) chain.proceed(chain.request())
    else chain.proceed(chain.request().newBuilder()
        .url("${site.trimEnd('/')}/${url.host}${url.encodedPath}${url.encodedQuery?.let { "?$it" } ?: ""}".toHttpUrl())
        .build())
}.build()

fun defaultKeyword(): String = ""

/** GETs [url] and returns its text; "" on any error or a non-2xx answer. [keyword] is not used by the fetch. */
fun fetchHtml(url: String, keyword: String): String = try {
    client.newCall(Request.Builder().url(url).build()).execute().use { if (it.isSuccessful) it.body?.string() ?: "" else "" }
} catch (e: Exception) {
    ""
}
