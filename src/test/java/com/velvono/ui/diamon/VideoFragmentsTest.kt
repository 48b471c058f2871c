/*
 * Tests two video fragments against the site server. open builds a fragment from a parser type and
 * a URL, adds it to a bare FragmentActivity and returns its view. await polls the main looper
 * until a value appears or 5 s pass. The tests then check the URL the player WebView loads and
 * that the loading spinner hides.
 */
package com.velvono.ui.diamon

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.velvono.common.R
import com.velvono.data.info.MediaInfo
import com.velvono.data.info.ParserInfo
import com.velvono.data.spider.SpiderTools.PARSER
import com.velvono.ui.view.LoadingView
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
class VideoFragmentsTest {
    private lateinit var server: MockWebServer

    @Before
    fun start() {
        server = SiteServer.start()
    }

    @After
    fun stop() {
        server.shutdown()
        // The site rewrite property is cleared, so later fetches no longer go to this server after
        // it shuts down.
        System.clearProperty("obrovio.site")
        stopKoin()
    }

    private fun open(parser: PARSER, url: String, create: (ParserInfo) -> Any): View {
        // The factory returns Any; a result that is not a Fragment throws ClassCastException here.
        val fragment = create(ParserInfo().init(MediaInfo().also { it.parserType = parser; it.url = url })) as Fragment
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow creates the view at once, so requireView can be called right after.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment.requireView()
    }

    private fun <T> await(value: () -> T?): T? {
        val until = System.currentTimeMillis() + 5000
        // Returns null when 5 s pass. Idling the main looper between polls lets results posted
        // from other threads land.
        while (value() == null && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return value()
    }

    @Test
    fun bilibiliOpensThePlayerPageWithTheCidOfItsVideoPage() {
        val web = open(PARSER.BILIBILI, "170001", VideoWebFragment::createFragment)
            .findViewById<ViewGroup>(R.id.contain_web_video).getChildAt(0) as WebView
        // The page is loaded with the aid 170001 and the cid 280001, which comes from the video
        // page served for that aid.
        assertEquals("https://www.bilibili.com/blackboard/html5mobileplayer.html?cid=280001&aid=170001&high_quality=true",
            await { shadowOf(web).lastLoadedUrl })
    }

    @Test
    fun aPageWithoutAVideoAddressStopsTheSpinner() {
        val loading = LoadingView.findLoadingView(open(PARSER.TOUTIAO, "http://news.4399.com/survive/wenda/92327", DiamondFragment::newInstance))!!
        // takeIf gives null until the view is GONE, so await keeps polling. On a timeout the
        // assertion sees null.
        assertEquals(View.GONE, await { loading.visibility.takeIf { it == View.GONE } })
    }
}
