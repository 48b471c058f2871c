/*
 * Shows one article inside a single-item list. The article comes either from fetching the page and
 * cutting its body out with parser-configured flags, or, for the two origin parser types, from
 * loading the live URL in a WebView. onActivityCreated reads the ParserInfo argument and calls
 * loadParserInfo. loadParserInfo builds a WebViewInfo, parses it on a background thread when
 * needed, and hands it to the presenter before starting a refresh. WebViewHolder then renders that
 * info in a lazily created ParserWebView. ParserWebView switches JavaScript per page load and
 * opens clicked links in new fragments.
 */
package com.velvono.ui.fragment.news

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import com.alibaba.fastjson.JSONArray
import com.velvono.common.R
import com.velvono.util.AppGlobals
import com.velvono.util.JsWebViewHelper
import com.velvono.util.JsonUtils
import com.velvono.util.TextCleaner
import com.velvono.data.Res
import com.velvono.data.info.ParserInfo
import com.velvono.data.info.SimpleRoleInfo
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IHtml
import com.velvono.data.info.base.IRole
import com.velvono.data.spider.SpiderTools
import com.velvono.mvp.BasePresenter
import com.velvono.ui.FavAbleFragment
import com.velvono.ui.base.BaseFragmentHost
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.fragment.router.FragmentRouter
import com.velvono.ui.view.LoadingView
import com.zyyoona7.extensions.logi
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * 网页Fragment：显示爬取解析后的文章，或直接加载原网页
 */
class WebViewFragment : RoleFragment<BaseFragmentHost.Listener, BasePresenter<BaseFragmentHost.Listener>>(), BaseFragmentHost.Listener {
    // 文章信息
    class WebViewInfo(
            parserType: SpiderTools.PARSER = SpiderTools.PARSER.TOUTIAO,
            type: IRole.TYPE = IRole.TYPE.WEBVIEW,
            url: String = ""
    ) : SimpleRoleInfo(), IHtml {
        private var mParserType = parserType
        private var mUrl = url
        init { this.type = type }
        override fun getParserType() = mParserType
        override fun setParserType(parser: SpiderTools.PARSER) { mParserType = parser }
        override fun getUrl() = mUrl
        override fun setUrl(url: String) { mUrl = url }
        /**
         * Holds the raw fetched page, set by parseElement before any cutting or cleaning.
         */
        var parsedHtml: String = ""
        /**
         * False for video topics, so loadParserInfo skips parsing for them.
         */
        var imgsEnabled: Boolean = true
    }

    /**
     * Stays an empty ParserInfo until onActivityCreated replaces it from the arguments;
     * parseElement reads the charset, flags and replacements from it.
     */
    private var parserInfo: ParserInfo = ParserInfo()
    private var bannerEnabled: Boolean = true
    override fun setBannerEnabled(bannerEnabled: Boolean) {
        this.bannerEnabled = bannerEnabled
    }

    override fun isBannerEnabled(): Boolean = bannerEnabled

    /**
     * Searches html for every flag in array, starting at fromIndex. For a start search it keeps
     * the largest index, meaning the latest flag wins; otherwise it keeps the smallest positive
     * one. Example: in "ab<p>xyz</p>", flag "<p>" with include false gives 2+3=5, and flag "</p>"
     * from 5 with include true gives 8. A match at index 0 is never accepted. The result is -1
     * when nothing matches.
     */
    fun indexOfFlag(html: String, array: JSONArray, include: Boolean, fromIndex: Int, isStart: Boolean): Int {
        var result = -1
        for (i in 0 until array.size) {
            val str = array.getString(i)
            var index = html.indexOf(str, fromIndex)
            if ((if (isStart) {
                        index > result
                    } else {
                        // For end flags, a hit is taken if it is the first one or earlier than the
                        // current result. A miss (-1) is still rejected by the index > 0 check
                        // that follows.
                        index > 0 && result == -1 || index < result
                    }) && index > 0) {
                if (!include) {
                    // Moves past the flag so the flag text itself falls outside the cut.
                    index += str.length
                }
                result = index
            }
        }
        return result
    }

    /**
     * Returns "" when the URL lacks "http", or when the page contains a non-blank image-only flag;
     * in the second case parsedHtml is still set. It is called from doAsync in loadParserInfo and
     * writes the result into element.content.
     */
    fun parseElement(element: WebViewInfo): String {
        if (!element.url.contains("http")) return ""
        // A URL containing noCacheTag sets loadFromNet to false, and the tag is stripped before
        // loading.
        val loadFromNet = !element.url.contains(noCacheTag)
        var clientUrl = element.url.replace(noCacheTag, "")
        val charSet = SpiderTools.readCharSet(parserInfo)
        var html = SpiderTools.loadInPCMode(clientUrl, loadFromNet, charSet)
        element.parsedHtml = html
        // 要求只看图
        val imgFlag = SpiderTools.readImgOnlyFlag(parserInfo)
        if (html.contains(imgFlag) && !imgFlag.isBlank()) {
            return ""
        }
        // 获取文字正文
        val beginJson = JsonUtils.parseJsonArray(SpiderTools.readBegin(parserInfo))
        val beginI =
                indexOfFlag(html, beginJson, SpiderTools.includeBegin(parserInfo), 0, true)
        // The end is searched only after a found begin, starting from beginI. includeEnd is
        // negated because include=true here leaves the index before the flag.
        val endI = if (beginI < 0) -1 else
            indexOfFlag(html, JsonUtils.parseJsonArray(SpiderTools.readEnd(parserInfo)), !SpiderTools.includeEnd(parserInfo), beginI, false)
        // If either flag is missing or they are out of order, the whole page is kept and only
        // cleaned.
        if (beginI >= 0 && endI >= 0 && beginI <= endI) {
            html = html.substring(beginI, endI)
        }
        html = TextCleaner.clean(html)
        // 替换标签
        val replacements = JsonUtils.parseJsonObject(SpiderTools.readReplace(parserInfo))
        // Each replacement runs on the output of the previous one, so overlapping keys depend on
        // iteration order.
        for (key in replacements.keys) {
            html = html.replace(key, JsonUtils.getStringValue(replacements, key))
        }
        // The title goes in as h3, which wrapHtml sizes at 18px.
        html = "<h3>${element.name}</h3>$html"
        element.content = html
        return html
    }

    /**
     * Chooses one of three routes. Already parsed HTML is shown at once. Origin parser types are
     * shown unparsed, because the holder loads their URL. Everything else is parsed in the
     * background. In that branch showInfo runs on the worker thread and only startRefresh is
     * posted to the UI thread.
     */
    fun loadParserInfo(parserInfo: ParserInfo) {
        val element = WebViewInfo(parserInfo.parserType, url = parserInfo.topicUrl)
        element.name = parserInfo.topicName
        element.imgs = parserInfo.imgs
        element.content = parserInfo.parsedHtml
        element.parserType=parserInfo.parserType
        element.imgsEnabled = parserInfo.type != IRole.TYPE.VIDEO
        if (element.content.isNotBlank()) {
            presenter.showInfo(element)
            startRefresh()
        } else if (isWebViewParser(element.parserType)) {
            presenter.showInfo(element)
            startRefresh()
        } else {
            // When imgsEnabled is false, parsing is skipped and the info is shown with empty
            // content.
            doAsync {
                if (element.imgsEnabled) {
                    parseElement(element)
                }
                presenter.showInfo(element)
                uiThread {
                    startRefresh()
                }
            }
        }
    }

    /**
     * Owns at most one ParserWebView at a time, added into the item's R.id.container.
     */
    class WebViewHolder(view: View) : AbsViewHolder<IRole>(view) {
        private var webView: ParserWebView? = null

        fun bindElement(element: WebViewInfo) {
            super.bind(element)
            // The WebView is built only on the first bind. Later binds reuse the parser type and
            // mCurrentWebViewInfo from that first element for JS and link handling.
            if (webView == null) {
                // Built with the application context rather than the item's context.
                webView = ParserWebView(itemView.context.applicationContext).apply {
                    this.mLoadingView = LoadingView.findLoadingView(itemView)
                    descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                    mWebViewParserToJump.parserType = element.parserType
                    mWebViewParserToJump.type = IRole.TYPE.ARTICLE
                    mCurrentWebViewInfo = element
                    layoutParams?.run {
                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                        width = ViewGroup.LayoutParams.MATCH_PARENT
                    }
                    (itemView.findViewById<View>(R.id.container) as ViewGroup).addView(this)
                }
                // init must run after the fields above are set, because it reads the parser type
                // and the loading view.
                webView?.init()
            }
            if (isWebViewParser(element.parserType)) {
                webView?.run {
                    loadUrl(element.url)
                }
            } else {
                webView?.run {
                    // Parsed content is loaded as wrapped HTML with no base URL.
                    loadDataWithBaseURL(null, wrapHtml(element.content), "text/html", "utf-8", null)
                }
            }
        }

        override fun onLoadImgs(url: String, imageView: ImageView) {
        }

        override fun onLoadAvater(url: String, imageView: ImageView) {
        }

        override fun bind(element: IRole) {
            bindElement(element as WebViewInfo)
        }

        /**
         * Detaches the view from its parent before destroy and clears the field, so a later bind
         * builds a fresh WebView.
         */
        fun releaseWebView() {
            webView?.run {
                removeAllViews()
                (parent as ViewGroup).removeView(this)
                tag = null
                clearHistory()
                destroy()
                logi("recycle webview", AppGlobals.getAppTag())
                webView = null
            }
        }

        /**
         * Releases the WebView before the base holder's own cleanup.
         */
        override fun destory() {
            releaseWebView()
            super.destory()
        }
    }

    override
    fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Registers the layout and holder for TYPE.WEBVIEW, the default type of WebViewInfo.
        mFactory.registLayout(IRole.TYPE.WEBVIEW, R.layout.item_webview)
        mFactory.registHolder(IRole.TYPE.WEBVIEW, { WebViewHolder(it) })
        arguments?.run {
            // Expects the ParserInfo put in by newInstance; the cast fails if the argument is
            // absent.
            parserInfo = getSerializable(FavAbleFragment.getParserArgKey()) as ParserInfo
            presenter.apply {
                topicUrl = ""
                topicKey = parserInfo.topicKey
                topicName = parserInfo.topicName
            }
            // Loading starts before topicKey is read, so it uses the parser's topic key and name.
            loadParserInfo(parserInfo)
            // newInstance stores "" by default, which leaves the presenter's parser-based topic in
            // place.
            topicKey = getString(getTopicKeyArg())
            if (!topicKey.isBlank()) {
                // The same text serves as both hint and prefix for the comment box.
                val commentStr = Res.str(R.string.comment) + " " + parserInfo.topicName + ": "
                sendHelper.setHint(commentStr)
                sendHelper.setPrefix(commentStr)
                presenter.apply {
                    topicUrl = ""
                    topicKey = this@WebViewFragment.topicKey
                    // Inside apply, topicKey refers to the presenter's field that was just
                    // assigned, so the topic name becomes the key.
                    topicName = topicKey
                }
            }
        }
        showShareDialog()
    }

    companion object {
        private val topicKeyArg = "arg_topickey"
        private val noCacheTag: String = "@no_cache"
        fun getTopicKeyArg(): String {
            return topicKeyArg
        }

        /**
         * The body and table font size is (18*0.9).toInt() = 16px. Colours come from app
         * resources. Both "<img " and "<IMG " get max-width 100% so images fit the view width.
         */
        fun wrapHtml(htmlToFormat: String): String {
            val padding = (18 * 0.9).toInt()
            val css = "<style>h1{font-size:18px;} h2{font-size:18px;}  h3{font-size:18px;} table,table tr th, table tr td {" +
                    "font-size:${padding}px; text-align: center; border:1px solid ${Res.colorHtml(R.color.colorActionBar)}; border-collapse: collapse; } body {font-size:" +
                    "${padding}px; color:${Res.colorHtml(R.color.colorActive)}; background:${Res.colorHtml(R.color.colorPrimary)}; line-height:160%;}</style>"
            return "${css}<html>$htmlToFormat<html/>".replace("<img ", "<img style=\"max-width: 100%;\" height=\"auto\" ")
                    .replace("<IMG ", "<img style=\"max-width: 100%;\" height=\"auto\" ")
        }

        /**
         * Only these two parser types load the live page instead of parsed HTML.
         */
        fun isWebViewParser(parserType: SpiderTools.PARSER): Boolean {
            return parserType == SpiderTools.PARSER.WEBVIEW_ORIGIN_AUTO_STOP_JS || parserType == SpiderTools.PARSER.WEBVIEW_ORIGIN
        }

        /**
         * Packs the arguments that onActivityCreated reads back.
         */
        fun newInstance(parserInfo: ParserInfo, topicKey: String = ""): WebViewFragment {
            val params = Bundle()
            params.putSerializable(FavAbleFragment.getParserArgKey(), parserInfo)
            params.putString(getTopicKeyArg(), topicKey)
            val fragment = WebViewFragment()
            fragment.arguments = params
            return fragment
        }
    }

    private val presenter = WebViewPresenter()
    override fun getBasePresenter(): WebViewPresenter {
        return presenter
    }

    /**
     * Holds the arg key string until onActivityCreated overwrites it from the arguments.
     */
    private var topicKey: String = topicKeyArg

    class ParserWebView(context: Context) : WebView(context) {
        var mLoadingView: LoadingView? = null
        var mCurrentWebViewInfo: WebViewInfo? = null
        var mWebViewParserToJump: ParserInfo = ParserInfo()
        fun init() {
            // For origin parsers it calls enableJs with false before any load; onPageStarted
            // switches JavaScript back on.
            if(isWebViewParser(mWebViewParserToJump.parserType)) {
                JsWebViewHelper.enableJs(this, false)
            }
            this.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    logi("$newProgress progress ddd")
                    // At 95% or more this is posted through FragmentRouter and can run again for
                    // each later progress step. For AUTO_STOP_JS it turns JavaScript off, so
                    // scripts run only while the page loads.
                    if (newProgress >= 95) {
                        FragmentRouter.post {
                            if(mWebViewParserToJump.parserType == SpiderTools.PARSER.WEBVIEW_ORIGIN_AUTO_STOP_JS) {
                                settings.javaScriptEnabled = false
                            }
                            mLoadingView?.hideLoading()
                        }
                    }
                }
            }
            // The loading view is shown now and hidden once progress reaches 95.
            mLoadingView?.showLoading()
            this.webViewClient = object : WebViewClient() {
                // Returns true for every URL, so the WebView never navigates by itself. A link
                // equal to the current URL is only logged; any other link opens a new
                // FavAbleFragment.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    val currentUrl = mCurrentWebViewInfo?.url ?: ""
                    val noParseUrl: String = url ?: ""
                    val logMessage = if (noParseUrl == currentUrl) {
                        "forbid WebVewRecycleAble shouldOverrideUrlLoading\n${url}\n${mWebViewParserToJump.topicUrl}"
                    } else {
                        // A fresh info per click, so the url and parser type of one click do not
                        // stay in mWebViewParserToJump for later clicks.
                        val parserToJump = ParserInfo().apply {
                            parserType = mWebViewParserToJump.parserType
                            type = mWebViewParserToJump.type
                            topicUrl = url ?: ""
                        }
                        if (url != null && url.contains(".4399.")) {
                            // 4399 的页面改用对应的解析器
                            parserToJump.parserType =
                                    SpiderTools.PARSER.MOBA1634399
                        }
                        FragmentRouter.start(FavAbleFragment.newInstance(parserToJump))
                        "forbid fail WebVewRecycleAble shouldOverrideUrlLoading \n$url\n$currentUrl"
                    }
                    logi(logMessage)
                    return true
                }

                // Together with the progress handler, this gives AUTO_STOP_JS pages JavaScript
                // from page start to 95% progress. WEBVIEW_ORIGIN keeps JavaScript on after the
                // first load.
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    // only enable js when start page is loading
                    if (isWebViewParser(mWebViewParserToJump.parserType)) {
                        settings.javaScriptEnabled = true
                    }
                }
            }
        }
    }


}
