/*
 * End-to-end checks of the app's main jobs: the tutorial lists, topics and comments, article and
 * video screens, favourites, news tabs, sharing, renaming and the boot count. Each test starts the
 * real MainActivity through launchViewApp or a Robolectric controller, then drives it with the
 * helpers from ViewAppLaunch and asserts on rows, views and the app's singletons. Every test gets
 * a new SiteServer in start, which the screens load from; stop shuts it down and undoes the global
 * state, so one test cannot leak into the next.
 */
package com.galdaren.obrovio

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.jzvd.JZVideoPlayerStandard
import com.galdaren.obrovio.fragment.news.TabNewsFragment
import com.galdaren.obrovio.fragment.obrovio.ObroVioFavFragment
import com.galdaren.obrovio.fragment.obrovio.ObroVioFragment
import com.galdaren.obrovio.fragment.obrovio.ObroVioViewPagerFragment
import com.velvono.ad.RegisterAD
import com.velvono.common.R
import com.velvono.data.GlobeSetting
import com.velvono.data.changyan.CommentAPI
import com.velvono.data.changyan.LoginAPI
import com.velvono.data.info.adapter.holder.PlayLoopViewHolder
import com.velvono.data.info.base.IRole
import com.velvono.ui.FavAbleFragment
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.base.ViewPagerFragment
import com.velvono.ui.diamon.DiamondFragment
import com.velvono.ui.fragment.MainSettingFragment
import com.velvono.ui.fragment.SendMsgFragment
import com.velvono.ui.fragment.comment.CommentFragment
import com.velvono.ui.fragment.comment.CommentHotFragment
import com.velvono.ui.fragment.comment.CommentReceiveFragment
import com.velvono.ui.fragment.comment.CommentSendFragment
import com.velvono.ui.fragment.comment.FavFragment
import com.velvono.ui.fragment.comment.ReplyFragment
import com.velvono.ui.fragment.comment.SelectFragment
import com.velvono.ui.fragment.news.MandiNewsSingleFragment
import com.velvono.ui.fragment.news.WebViewFragment
import com.velvono.ui.fragment.router.FragmentRouter
import com.velvono.ui.fragment.share.MarketFragment
import com.velvono.ui.fragment.share.ShareFragment
import com.velvono.ui.fragment.tab_topic.TabTopicFragment
import com.velvono.util.ShareHelper
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import sitestub.SiteServer

/** The jobs of the View program, each from the launch of the real MainActivity. */
@RunWith(RobolectricTestRunner::class)
class ViewProgramTest {
    /**
     * Set anew in start for every test and shut down in stop.
     */
    private lateinit var site: MockWebServer

    @Before
    fun start() {
        // A new server per test, so no responses carry over from one test to the next.
        site = SiteServer.start()
    }

    @After
    fun stop() {
        site.shutdown()
        // The obrovio.site property is cleared so it cannot carry into the next test.
        System.clearProperty("obrovio.site")
        // Koin is global to the process; stopping it lets the next test's application start it
        // again.
        stopKoin()
    }

    /**
     * Keeps only article and video rows, so filter and sort header rows do not enter order checks.
     */
    private fun RoleFragment<*, *>.media() = rows().filter { it.type == IRole.TYPE.ARTICLE || it.type == IRole.TYPE.VIDEO }.map { it.name }

    /**
     * Starts the given fragment through the router and returns that same instance, so a test can
     * keep reading its rows.
     */
    private fun <T : RoleFragment<*, *>> MainActivity.open(f: T): T {
        FragmentRouter.start(f)
        idle(300)
        return f
    }

    @Test
    fun startsOnTheTutorialsTabAndWithoutAMarketShowsWhy() {
        // The first launch skips the market registration, so the app stops on MarketFragment and
        // never shows the main screen.
        val noMarket = launchViewApp(market = false)
        assertNull(noMarket.findFragment(MainFragment::class.java))
        // The market screen's whole root view is a TextView showing RegisterAD.mErrorMsg.
        assertEquals(RegisterAD.mErrorMsg, (noMarket.findFragment(MarketFragment::class.java)!!.requireView() as TextView).text)
        assertTrue(RegisterAD.mErrorMsg.isNotBlank())

        // The second launch in the same test registers a market and so reaches the tutorials.
        val app = launchViewApp()
        val pager = app.shown(ObroVioViewPagerFragment::class.java)!!
        assertEquals(listOf("图文", "视频"), pager.fragmentTitles)
        val filterSort = listOf(IRole.TYPE.FILTER, IRole.TYPE.SORT)
        // distinct keeps first-appearance order, so this also checks that the filter and sort
        // header rows come before the articles.
        assertEquals(filterSort + IRole.TYPE.ARTICLE, app.shown(ObroVioFragment::class.java)!!.rows().map { it.type }.distinct())
        assertEquals(filterSort + IRole.TYPE.VIDEO, app.videoTab().rows().map { it.type }.distinct())
    }

    @Test
    fun theTopicsTabOpensATopicAndPostsACommentButNotAnEmptyOne() {
        val app = launchViewApp()
        app.tab(0)
        val topics = app.shown(TabTopicFragment::class.java)!!
        // The topic list shows the topics from CommentAPI, in the same order.
        assertEquals(CommentAPI.topics().map { it.name }, topics.rows().map { it.name })
        topics.click { it.name == "标枪式纸飞机怎么扔才更远" }
        val comments = app.shown(CommentFragment::class.java)!!
        assertEquals(listOf("出手角度稍微向上 10 度左右，用力要快但别甩手腕。"), comments.rows().map { it.content })

        comments.send("机头压重以后确实扔得更远")
        // A new comment shows up as the first row.
        assertEquals("机头压重以后确实扔得更远", comments.rows().first().content)
        // Blank text is refused, so the compose screen stays on top instead of closing.
        comments.send("   ")
        assertTrue(FragmentRouter.topFragment() is SendMsgFragment)
        // Back closes the compose screen; the list still has the first comment and the one sent
        // above, and nothing for the blank text.
        app.back()
        assertEquals(2, comments.rows().size)
    }

    @Test
    fun theTutorialListsFilterAndSort() {
        val app = launchViewApp()
        val articles = app.shown(ObroVioFragment::class.java)!!
        // A filter row narrows the list to one kind; the sort row after it reorders what is left.
        articles.click { it.type == IRole.TYPE.FILTER && it.name == "滑翔机" }
        assertEquals(listOf("宽翼滑翔机", "方头滑翔机", "长尾滑翔机"), articles.media())
        articles.click { it.type == IRole.TYPE.SORT && it.name == "速度" }
        // Same three items as above, now ordered by the 速度 sort.
        assertEquals(listOf("方头滑翔机", "长尾滑翔机", "宽翼滑翔机"), articles.media())

        val videos = app.videoTab()
        videos.click { it.type == IRole.TYPE.FILTER && it.name == "特技机" }
        // The video list filters and sorts on its own, apart from the articles.
        assertEquals(listOf("回旋机飞回手中", "翻筋斗机演示"), videos.media())
        videos.click { it.type == IRole.TYPE.SORT && it.name == "速度" }
        assertEquals(listOf("翻筋斗机演示", "回旋机飞回手中"), videos.media())
    }

    @Test
    fun anArticleShowsItsTextAndAVideoItsPlayer() {
        val app = launchViewApp()
        app.shown(ObroVioFragment::class.java)!!.click { it.name == "方头滑翔机" }
        // The article screen loads in the background, so its first row's content is awaited; that
        // content is the page's HTML.
        val text = await { app.shown(WebViewFragment::class.java)?.rows()?.firstOrNull()?.content }
        assertTrue(text, text.contains("<p>机头折成平头，前缘厚实，不怕碰撞。</p>"))
        // Text from the part of the page that follows the article is not kept.
        assertFalse(text, text.contains("更多滑翔机"))
        app.back()

        app.videoTab().click { it.name == "三分钟折飞镖" }
        val player = await { app.shown(DiamondFragment::class.java)?.view?.findViewById<JZVideoPlayerStandard>(R.id.videoplayer) }
        // The player may exist before it is visible, so both its visibility and its url are
        // awaited.
        assertEquals("https://zhezhi.example/v/dart-fold.mp4", await { player.takeIf { it.visibility == View.VISIBLE }?.currentUrl })
    }

    @Test
    fun theFavouriteButtonFillsAndEmptiesTheFavouritesTab() {
        val app = launchViewApp()
        app.shown(ObroVioFragment::class.java)!!.click { it.name == "经典飞镖" }
        val article = await { app.shown(WebViewFragment::class.java)?.takeIf { it.rows().isNotEmpty() } }
        // The first button in the share bar marks the open article as a favourite.
        article.favouriteButton().performClick()
        app.back()
        app.tab(2)
        val favourites = app.shown(ObroVioFavFragment::class.java)!!
        assertEquals(listOf("经典飞镖"), favourites.media())
        // FavFragment reads the same favourites store as the favourites tab.
        assertEquals(listOf("经典飞镖"), app.open(FavFragment()).rows().map { it.name })
        app.back()

        // the favourite's own button in the tab takes it off; the tab refreshes on the next tab switch
        favourites.row { it.name == "经典飞镖" }.findViewById<View>(R.id.btn_fav).performClick()
        // Switching to tab 1 and back makes the favourites tab reload.
        app.tab(1)
        app.tab(2)
        assertEquals(emptyList<String>(), favourites.media())
    }

    @Test
    fun anArticleRestoredAfterARotationKeepsItsFavouriteButton() {
        // This test builds the controller itself, because it needs recreate().
        giveTheDeviceAMarket()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        await { controller.get().findFragment(MainFragment::class.java) }
        idle()
        controller.get().shown(ObroVioFragment::class.java)!!.click { it.name == "宽翼滑翔机" }
        // recreate() destroys the activity and builds a new one from its saved state, so the old
        // reference is no longer used.
        controller.recreate()
        // The rebuilt activity, which must show the article that was open before the rotation.
        val app = controller.get()
        // The restored article screen still has a working favourite button, so its item reaches
        // the favourites tab.
        await { app.shown(WebViewFragment::class.java)?.takeIf { it.rows().isNotEmpty() } }.favouriteButton().performClick()
        app.back()
        app.tab(2)
        assertEquals(listOf("宽翼滑翔机"), app.shown(ObroVioFavFragment::class.java)!!.media())
    }

    @Test
    fun theCommentScreensListHotSentAndReceivedCommentsRepliesAndChoices() {
        val app = launchViewApp()
        val hot = app.open(CommentHotFragment.Companion.newInstance("chat_glider_record", "滞空王能飞多久？来晒晒你的最好成绩", ""))
        // The hot list holds only some of the topic's comments, in this order.
        assertEquals(listOf("s1", "s4"), hot.rows().map { it.key })
        hot.click { it.key == "s1" }
        // The reply screen lists the comment followed by its replies.
        assertEquals(listOf("s1", "s2", "s3"), app.shown(ReplyFragment::class.java)!!.rows().map { it.key })
        app.back()

        val sent = app.open(CommentSendFragment())
        assertTrue(sent.rows().all { it.type == IRole.TYPE.SEND } && sent.rows().any { it.key == "s8" })
        sent.click { it.key == "s8" }
        // A sent comment opens the comment screen of its own topic.
        assertEquals("chat_paper_choice", app.shown(CommentFragment::class.java)!!.requireArguments().getString(CommentFragment.getArgTopicKey()))
        assertEquals(listOf(IRole.TYPE.RECEIVE to "s9"), app.open(CommentReceiveFragment()).rows().map { it.type to it.key })

        var picked = -1
        val select = app.open(SelectFragment.Companion.newInstance(arrayListOf("滞空", "速度", "距离")) { picked = it })
        select.click { it.name == "距离" }
        // The callback gets the index of the chosen choice: 距离 is the third entry, so 2.
        assertEquals(2, picked)
    }

    @Test
    fun theNewsTabsListTheirSourcesAndTheLoopBannerOpensAnItem() {
        val app = launchViewApp()
        // The tab titles come in through the arguments; each title gives one news page.
        val news = TabNewsFragment().apply { arguments = Bundle().apply { putStringArrayList(ViewPagerFragment.titlesKey, arrayListOf("心得", "问答", "纸飞机")) } }
        FragmentRouter.start(news)
        idle(300)
        // android:switcher:<pager id>:<position> is the tag a FragmentPagerAdapter gives its
        // pages, so this reaches page i without touching the UI.
        fun page(i: Int) = news.childFragmentManager.findFragmentByTag("android:switcher:${R.id.view_pager}:$i") as MandiNewsSingleFragment
        assertEquals("折出平直的机翼", await { page(0).rows().firstOrNull()?.name })
        assertEquals("为什么纸飞机总是往下栽？", await { page(1).rows().firstOrNull()?.name })
        assertEquals("纸飞机入门：经典飞镖", await { page(2).rows().firstOrNull()?.name })

        // Adding an empty loop view info at position 0 makes the page show a banner row at the
        // top.
        page(0).insertItems(arrayListOf(PlayLoopViewHolder.PlayLoopViewInfo()), 0)
        val banner = page(0).row { it.type == IRole.TYPE.LOOP_NEWS }
        // The banner fills its slides in the background, so the caption is awaited until it is
        // non-empty.
        val slide = await { banner.findViewById<TextView>(R.id.image_desc)?.takeIf { it.text.isNotEmpty() } }
        assertEquals("纸飞机入门：经典飞镖", slide.text.toString())
        banner.findViewById<View>(R.id.image).performClick()
        idle(300)
        // Tapping the slide image opens a screen that can be made a favourite.
        assertTrue(FragmentRouter.topFragment() is FavAbleFragment)
    }

    @Test
    fun sharingIsOffAndTheNicknameIsSetFromATopic() {
        val app = launchViewApp()
        val share = ShareFragment.newInstance(Uri.parse("content://media/external/images/media/1"), "纸飞机", "一起来折",
            ShareHelper.ShareTarget("纸飞机圈", "share.stand.in", "share.stand.in.Send"))
        FragmentRouter.present(share)
        idle()
        // With sharing off, the share screen shows the share_disabled text and hides its send
        // button.
        assertEquals(app.getString(R.string.share_disabled), share.requireView().findViewById<TextView>(R.id.share_msg).text)
        assertFalse(share.requireView().findViewById<View>(R.id.share_send).isShown)
        app.back()

        app.tab(0)
        val topics = app.shown(TabTopicFragment::class.java)!!
        // A topic row offers a rename button while the user has no nickname.
        topics.row { it.type == IRole.TYPE.TOPIC }.findViewById<View>(R.id.rename).performClick()
        idle()
        val setting = app.shown(MainSettingFragment::class.java)!!.requireView()
        setting.findViewById<EditText>(R.id.setting_nickname).setText("纸飞机迷")
        setting.findViewById<View>(R.id.setting_save).performClick()
        idle()
        // Saving closes the settings screen.
        assertNull(app.shown(MainSettingFragment::class.java))
        topics.startRefresh()
        // After the reload, the rename button on the topic row is gone because a nickname is now
        // set.
        assertFalse(topics.row { it.type == IRole.TYPE.TOPIC }.findViewById<View>(R.id.rename).isShown)
        assertEquals("纸飞机迷", LoginAPI.nickname())
    }

    @Test
    fun leavingTheAppCountsABoot() {
        giveTheDeviceAMarket()
        // GlobeSetting.bootCount is global, so the count before the launch is kept to compare
        // against.
        val boots = GlobeSetting.bootCount
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        await { controller.get().findFragment(MainFragment::class.java) }
        // a rotation recreates the screen and is no exit
        controller.recreate()
        // A recreate counts nothing.
        assertEquals(boots, GlobeSetting.bootCount)
        controller.pause().stop().destroy()
        // Going through pause, stop and destroy counts one boot.
        assertEquals(boots + 1, GlobeSetting.bootCount)
    }
}
