/*
 * Tests the article screen of WebViewFragment against the site server. open builds the fragment
 * for one page with a given parser type. It then waits until the adapter has rows, which means the
 * page has been fetched and cut by the markers in the cached parser config. One test checks how
 * the cut keeps or drops the markers. The other checks what a tapped link records.
 */
package com.velvono.ui.fragment.news

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.velvono.data.changyan.CommentAPI
import com.velvono.data.changyan.OnSocialCallBack
import com.velvono.data.info.MediaInfo
import com.velvono.data.info.ParserInfo
import com.velvono.data.info.base.IRole
import com.velvono.data.spider.SpiderTools.PARSER
import com.velvono.util.CacheFile
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sitestub.SiteServer

@RunWith(RobolectricTestRunner::class)
class WebViewFragmentTest {
    private lateinit var server: MockWebServer
    private val page = "http://news.4399.com/survive/xinde/m/201.html"
    private val name = "折出平直的机翼"

    @Before
    fun start() {
        server = SiteServer.start()
    }

    @After
    fun stop() {
        server.shutdown()
        System.clearProperty("obrovio.site")
        stopKoin()
    }

    // the article screen once the page is fetched and cut
    private fun open(parser: PARSER): WebViewFragment {
        val info = ParserInfo().init(MediaInfo().also { it.type = IRole.TYPE.ARTICLE; it.parserType = parser; it.url = page; it.name = name })
        val fragment = WebViewFragment.newInstance(info)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Polls for up to 5 s. The fragment is returned even if it is still empty, in which case
        // indexing its rows throws.
        val until = System.currentTimeMillis() + 5000
        while (fragment.mAdapter.mElements.isEmpty() && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return fragment
    }

    private fun rows(parser: PARSER): List<IRole> = open(parser).mAdapter.mElements

    @Test
    fun theArticleIsCutBetweenItsParserMarkersKeptOnlyWithInclude() {
        // Marker settings shared by both parser entries: the begin string, the end string and the
        // charset.
        val markers = """"begin":["<div class=\"content-box\">"],"end":["<div class=\"list-box\">"],"charset":"utf-8""""
        // The parser config is written before the screen opens. Only the second entry has include,
        // which keeps both marker strings in the cut.
        CacheFile("all_parser").write("""{"moba1634933":{$markers},"moba163":{$markers,"include":"begin,end"}}""")
        // A comment is posted on the page first, so the article screen gets a comment row. OnFail
        // throws, so a failed post fails the test.
        CommentAPI.postCommentWithLocalImg(page, name, page, "", "压平以后果然飞直了", emptyList(), object : OnSocialCallBack {
            override fun OnFail(msg: String) = throw AssertionError(msg)
            override fun OnSucceed() {}
        }) {}
        val body = "<h2>$name</h2><p>机翼左右要一样平，折好后从机尾往前看，两翼应成一条直线。</p><p>若一边上翘，用指甲把它轻轻压平，再试飞一次。</p></div>"

        val off = rows(PARSER.MOBA1634399)
        // The title comes first as an h3. Without include, the content runs from just after the
        // begin marker to just before the end marker.
        assertEquals("<h3>$name</h3>$body", off[0].content)
        // the comments on the article's url follow it
        assertEquals(listOf(IRole.TYPE.WEBVIEW, IRole.TYPE.COMMENT), off.map { it.type })
        // With include, the begin and end marker strings stay around the body.
        assertEquals("<h3>$name</h3><div class=\"content-box\">$body<div class=\"list-box\">", rows(PARSER.MOBA163)[0].content)
    }

    @Test
    fun aTappedLinkOpensWithItsOwnInfoAndLeavesThePagesAsItWas() {
        // Returns the first ParserWebView found in a depth-first walk, or null when there is none.
        fun web(v: View): WebViewFragment.ParserWebView? = v as? WebViewFragment.ParserWebView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { web(g.getChildAt(it)) } }
        val page = web(open(PARSER.MOBA163).requireView())!!
        // Imitates tapping a link inside the page.
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "http://news.4399.com/survive/wenda/92327")
        // The jump keeps the page's parser type and an empty topic URL.
        assertEquals(PARSER.MOBA163 to "", page.mWebViewParserToJump.run { parserType to topicUrl })
    }
}
