/*
 * Builds GET requests for the shop API and caches successful responses in prefs. httpGetWithParams
 * turns a parameter map into a query string and passes the URL to httpGet. httpGet looks up a
 * digest key first and goes to the network only on a miss. buildParams prepares a map with
 * goods_sign, search_id and an optional custom_parameters entry.
 */
package app.shop.pdd

import app.ad.AdConfigure
import app.ad.StringDigest
import app.ad.UrlCoder
import app.ad.prefs
import app.log.logger
import app.media.HtmlGetter
import com.lanmetec.component.IntentUtils

object PddApi {
    private val searchMethod = "pdd.ddk.goods.search"
    private val recommendMethod = "pdd.ddk.goods.recommend.get"

    private var lastGoodsSign = ""
    private var lastCustomParams = ""
    private var lastSearchId = ""

    private fun logInfo(msg: String) {
        logger().info { "PDDAPI $msg" }
    }

    private fun logWarn(msg: String) {
        logger().warn { "PDDAPI $msg" }
    }

    fun isAvailable(): Boolean {
        return IntentUtils.openPinduoduoCoupon()
    }

    fun buildParams(
        goodsSign: String,
        search_id: String,
        custom_parameters: String = ""
    ): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["search_id"] = search_id
        params["goods_sign"] = goodsSign
        // An empty custom_parameters value is left out of the map rather than sent blank.
        if (custom_parameters.isNotEmpty()) params["custom_parameters"] = custom_parameters
        return params
    }

    fun getInstallHint(): String = "微信安装"

    suspend fun httpGet(url: String): String {
        // The cache key ignores the sign and timestamp parameters, which change on every request
        val urls = url.replace("?", "&").split("&")
        var removeParamsUrl = ""
        urls.forEach {
            if (!it.startsWith("sign=") && !it.startsWith("timestamp=")) {
                removeParamsUrl += it
            }
        }

        logInfo("key url = $removeParamsUrl")
        logInfo("target url = ${UrlCoder.decode(url)}")

        // Appending AdConfigure.getTodayDate() gives the same request a different key whenever
        // that value changes.
        val key = StringDigest(removeParamsUrl + AdConfigure.getTodayDate()).digest()
        val cacheResponse = prefs().getString(key, "")
        logInfo("key=$key cache = $cacheResponse")
        if (cacheResponse.isBlank().not()) {
            logInfo("httpGet from cache")
            return cacheResponse
        }
        val response = HtmlGetter()
            .load(url)
            .getHtml()
        logInfo("request=$url")
        logInfo("response=$response")
        // Blank or error responses are still returned to the caller but are never stored, so the
        // next call tries the network again.
        if (response.contains("error_response").not() && response.isBlank().not()) {
            // 请求成功才保存结果
            logInfo("httpGet succeed save to sp")
            prefs().putString(key, response)
        } else {
            logWarn("httpGet fail error_response")
        }
        return response
    }

    suspend fun httpGetWithParams(params: HashMap<String, String>, url: String): String {
        var transferUrl = url
        // The URL passed in must not carry a query of its own, because the first pair always
        // starts with ?. Values are encoded but keys are not.
        var separator = "?"
        params.forEach {
            transferUrl +=
                (separator + "${it.key}=${UrlCoder.encode(it.value)}")
            separator = "&" // 只有首个参数使用"?",后续使用"&"
        }
        return httpGet(transferUrl)
    }

}
