/*
 * Checks the spiders against pages from SiteServer: each spider's parsing of its sample page,
 * SpiderMandi's merging of several spiders with a limit, and JsWebViewHelper.loadPage's return to
 * the main thread. start registers the spiders by name after starting the server, and stop shuts
 * down the server and clears the global state.
 */
package com.velvono.data.spider

import android.os.Looper
import com.velvono.data.info.MediaInfo
import com.velvono.data.info.base.IRole
import com.velvono.data.spider.SpiderTools.PARSER
import com.velvono.data.spider.spiders.*
import com.velvono.util.JsWebViewHelper
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sitestub.SiteServer

@RunWith(RobolectricTestRunner::class)
class SpidersTest {
    private lateinit var server: MockWebServer
    private val kw = "纸飞机"
    private val xinde = "http://news.4399.com/survive/xinde/87119"
    /**
     * The names on the sample list page at xinde, in page order.
     */
    private val xindeNames = listOf("折出平直的机翼", "投掷的角度和力度", "机头配重的小技巧")
    private val biliNames = listOf("纸飞机入门：经典飞镖", "滞空王纸飞机折法", "特技纸飞机回旋飞行")

    @Before
    fun start() {
        server = SiteServer.start()
        // Spiders are looked up by name, so they are registered before any load.
        SpiderMgr.Companion.register()
    }

    @After
    fun stop() {
        server.shutdown()
        System.clearProperty("obrovio.site")
        stopKoin()
    }

    @Test
    fun mandiMergesTheSpidersInParamsOrderAndCutsAtMax() {
        // createParams gives one spider with its keyword; a second spider, its keyword and a sort
        // type are added in parallel lists, so the three lists must stay the same length.
        val params = ParamsHelper.createParams("doc_4399", xinde).apply {
            mSpiderNames.add("search_bilibili")
            mSpiderParams.add(kw)
            mSortTypes.add(ParamsHelper.SORT_TYPE.DEFAULT)
        }
        // Results come in the order of the spiders in params: all three xinde names, then all
        // three search names.
        assertEquals(xindeNames + biliNames, SpiderMandi.newInstance().load(0, params).map { it.name })
        // A max of 4 cuts the merged list after the first three plus one: 3 + 1.
        assertEquals(xindeNames + biliNames.take(1), SpiderMandi.newInstance().load(0, params, 4).map { it.name })
        // the search name reaches the search spider, not the Q&A one
        val search = ParamsHelper.createParams(SpiderMgr.Companion.getSEARCH_4399(), kw)
        // The search spider's page holds both an article name and a question name.
        assertEquals(listOf("折出平直的机翼", "怎样让纸飞机飞得更远？"), SpiderMandi.newInstance().load(0, search).map { it.name })
    }

    @Test
    fun anUnknownSpiderGivesAnEmptyList() {
        // An unknown spider name gives an empty list, not an exception.
        assertTrue(SpiderMandi.newInstance().load(0, ParamsHelper.createParams("no_such_spider", kw)).isEmpty())
    }

    /**
     * One spider with its keyword and what its first row must hold: url, type and parser.
     */
    private class Case(val spider: ISpider, val keyWord: String, val names: List<String>, val url: String,
                       val type: IRole.TYPE, val parser: PARSER)

    @Test
    fun eachSpiderParsesItsSamplePage() {
        val wenda = listOf("为什么纸飞机总是往下栽？", "怎样让纸飞机飞得更远？")
        /**
         * Each case states all row names in order, but url and type only for the first row.
         */
        val cases = listOf(
            // 4399: the ignored name (下载) is dropped, root- and protocol-relative addresses are made absolute
            Case(G4399Doc(), xinde, xindeNames, "http://news.4399.com/survive/xinde/m/201.html", IRole.TYPE.ARTICLE, PARSER.MOBA1634399),
            Case(G4399Search(), kw, listOf("折出平直的机翼", "怎样让纸飞机飞得更远？"), "http://news.4399.com/survive/xinde/m/201.html", IRole.TYPE.ARTICLE, PARSER.MOBA1634399),
            Case(G4399Wenda(), "http://news.4399.com/survive/wenda/level.html", listOf("总往下栽", "飞得更远"), "http://news.4399.com/survive/wenda/m/301.html", IRole.TYPE.BUTTON, PARSER.MOBA1634399),
            Case(G4399WendaWithPic(), "http://news.4399.com/survive/index.html", wenda, "http://news.4399.com/survive/wenda/m/301.html", IRole.TYPE.ARTICLE, PARSER.MOBA1634399),
            // bilibili: the ignored title (盗版) and the non-video entry are dropped; the url is the video id
            Case(BilibiliSearchSpider(), kw, biliNames, "170001", IRole.TYPE.VIDEO, PARSER.BILIBILI),
            Case(ToutiaoSpider(), "6900000001", listOf("一张纸折出滑翔机", "纸飞机为什么能飞"), "https://m.365yg.com/i7001/", IRole.TYPE.VIDEO, PARSER.TOUTIAO),
            Case(ToutiaoAuthorSpider(), "6900000001", listOf("一张纸折出滑翔机", "纸飞机为什么能飞"), "https://m.365yg.com/i7001/", IRole.TYPE.VIDEO, PARSER.TOUTIAO),
            Case(YoukuSearchVideo(), kw, listOf("纸飞机大赛冠军折法", "三分钟学会燕子飞机"), "http://v.youku.com/v_show/id_XNTAwMDAx.html", IRole.TYPE.VIDEO, PARSER.YOUKU),
            Case(YoukuAuthor(), "UMTIzNDU2", listOf("折纸工坊：回旋镖飞机", "折纸工坊：长距离滑翔机"), "http://v.youku.com/v_show/id_XNTAwMDEx.html", IRole.TYPE.VIDEO, PARSER.YOUKU),
            Case(FengSearchSpider(), kw, listOf("纸飞机飞越操场", "室内纸飞机滞空挑战"), "https://v.ifeng.com/c/7aBcD1", IRole.TYPE.VIDEO, PARSER.FENG),
            Case(YoutubeSearchSpider(), kw, listOf("World record paper airplane", "Paper plane that glides forever"), "https://www.youtube.com/watch?v=pPlane00001", IRole.TYPE.VIDEO, PARSER.YOUTUBE),
        )
        /**
         * The spider's class name is the assert message, so a failure names the spider.
         */
        cases.forEach { case ->
            val name = case.spider.javaClass.simpleName
            // Every row a spider gives is cast to MediaInfo, which would fail for any other kind.
            val rows = case.spider.search(0, case.keyWord, ParamsHelper.SORT_TYPE.DEFAULT).map { it as MediaInfo }
            assertEquals(name, case.names, rows.map { it.name })
            assertEquals(name, case.url, rows[0].url)
            assertEquals(name, case.type, rows[0].type)
            assertTrue(name, rows.all { it.parserType == case.parser })
        }
        // toutiao: a row without video is an article, a cover with its scheme is kept; the durations carry their site's suffix
        val toutiao = ToutiaoSpider().search(0, "6900000001", ParamsHelper.SORT_TYPE.DEFAULT)[1] as MediaInfo
        /**
         * The second toutiao row has no video, so it is an article with its own url.
         */
        assertEquals(IRole.TYPE.ARTICLE to "https://www.toutiao.com/a7002/", toutiao.type to toutiao.url)
        /**
         * A cover that already has its scheme is kept as it is.
         */
        assertEquals("https://p3.pstatp.com/list/190x124/t2.png", toutiao.cover)
        /**
         * Covers are made absolute.
         */
        assertEquals("http://imga.4399.cn/upload/201.png", G4399Doc().search(0, xinde, ParamsHelper.SORT_TYPE.DEFAULT)[0].cover)
        /**
         * Durations keep the page's text and add the site's suffix.
         */
        assertEquals("05:12" + SpiderMandi.DURATION_YOUKU_PRE, (YoukuSearchVideo().search(0, kw, ParamsHelper.SORT_TYPE.DEFAULT)[0] as MediaInfo).duration)
        assertEquals("02:45" + SpiderMandi.DURATION_FENG_PRE, (FengSearchSpider().search(0, kw, ParamsHelper.SORT_TYPE.DEFAULT)[0] as MediaInfo).duration)
    }

    @Test
    fun loadPageHandsTheFetchedTextToTheMainThread() {
        var text: String? = null
        var onMain = false
        // The callback gets the fetched page text; it also records whether it ran on the main
        // looper.
        JsWebViewHelper().loadPage("http://news.4399.com/survive/wenda/92327") {
            text = it
            onMain = Looper.myLooper() == Looper.getMainLooper()
        }
        // Polls for up to 5 s, running the main looper so the posted callback can fire.
        val until = System.currentTimeMillis() + 5000
        while (text == null && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(text.orEmpty().contains("怎样让纸飞机飞得更远？"))
        // The callback ran on the main thread, not on the thread that fetched the page.
        assertTrue(onMain)
    }
}
