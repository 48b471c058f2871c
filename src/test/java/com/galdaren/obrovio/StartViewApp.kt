/*
 * Drives the app end to end under Robolectric with native graphics: it launches the app, clicks
 * through filter, sort, an article, favourites, topics and comments, and after each step calls
 * show, which prints the screen's texts and saves a PNG. The steps run in order on one activity,
 * so each screen depends on the ones before it.
 */
package com.galdaren.obrovio

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import com.galdaren.obrovio.fragment.obrovio.ObroVioFragment
import com.velvono.data.info.CommentInfo
import com.velvono.data.info.base.IRole
import com.velvono.ui.fragment.comment.CommentFragment
import com.velvono.ui.fragment.news.WebViewFragment
import com.velvono.ui.fragment.tab_topic.TabTopicFragment
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import sitestub.SiteServer
import java.io.File

/**
 * The start command of the View program: mvn -q test -Dtest=StartViewApp. Starts the site stand-in,
 * launches MainActivity on a device with an app market, walks the tabs as a new user, then prints
 * each screen's text and writes it as target/screens/view-*.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartViewApp {
    @After
    fun tearDown() {
        // Stops the Koin context the app started, so a later test can start it.
        stopKoin()
    }

    @Test
    fun start() {
        SiteServer.start()
        val app = launchViewApp()
        show(app, "start")
        val articles = app.shown(ObroVioFragment::class.java)!!
        articles.click { it.type == IRole.TYPE.FILTER && it.name == "滑翔机" }
        show(app, "filter")
        articles.click { it.type == IRole.TYPE.SORT && it.name == "速度" }
        show(app, "sort")
        articles.click { it.type == IRole.TYPE.ARTICLE }
        // The article's rows load after the click, so the test waits until the web view fragment
        // has some.
        val article = await { app.shown(WebViewFragment::class.java)?.takeIf { it.rows().isNotEmpty() } }
        show(app, "article")
        article.favouriteButton().performClick()
        // Lets the click's work finish before the screen is drawn.
        idle()
        show(app, "article-favourite")
        app.back()
        app.videoTab()
        show(app, "videos")

        app.tab(0)
        show(app, "topics")
        // Picks a topic that has replies, so the comment screen has content to show.
        app.shown(TabTopicFragment::class.java)!!.click { it.type == IRole.TYPE.TOPIC && !(it as CommentInfo).replyCount.isNullOrEmpty() }
        show(app, "comments")
        app.shown(CommentFragment::class.java)!!.send("折好后试飞了三次，一次比一次远")
        show(app, "comment-posted")
        app.back()

        app.tab(2)
        show(app, "favourites")
    }

    private fun show(activity: Activity, name: String) {
        val decor = activity.window.decorView
        // drawn twice: the first draw ends the pager's scroll and starts the images' fade-in
        val bitmap = runCatching {
            Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888).also {
                decor.draw(Canvas(it))
                idle(400)
                decor.draw(Canvas(it))
            }
        }
        println("== screen $name ==\n" + activity.screenTexts().joinToString("\n"))
        try {
            // The screenshot.dir property overrides the default target/screens folder.
            val out = File(System.getProperty("screenshot.dir", "target/screens"), "view-$name.png")
            out.parentFile.mkdirs()
            // getOrThrow rethrows a failed draw here, so it is reported as no PNG made after the
            // texts have printed.
            out.outputStream().use { bitmap.getOrThrow().compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("wrote $out")
        } catch (e: Throwable) {
            println("no PNG made: $e")
        }
    }
}
