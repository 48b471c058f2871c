/*
 * Walks the Compose program through four screens and dumps each of them: the tabs, a plane, a
 * title's list and an article. For each screen it prints the texts and saves a PNG. NATIVE
 * graphics mode makes Robolectric draw real pixels, so the images show the content.
 */
package com.velvono.sgxq

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import sitestub.SiteServer
import java.io.File

/**
 * The start command of the Compose program: mvn -q test -Dtest=StartComposeApp. Starts the site
 * stand-in, launches ObroVioActivity, agrees as a new user, then prints each screen's text and
 * writes it as target/screens/compose-*.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartComposeApp {
    @get:Rule
    val rule = createEmptyComposeRule()

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun start() {
        SiteServer.start()
        // use closes the scenario when the block ends, even if a step throws.
        launchComposeApp().use { scenario ->
            rule.agree()
            rule.waitForText("飞镖机")
            show(scenario, "tabs")
            rule.onAllNodesWithText("宽翼滑翔机").onFirst().performClick()
            show(scenario, "plane")
            // onFirst avoids a failure when more than one node shows the text.
            rule.onAllNodesWithText("返回").onFirst().performClick()
            rule.onAllNodesWithText("飞镖机").onFirst().performClick()
            rule.waitForText("尖头飞镖")
            show(scenario, "list")
            rule.onAllNodesWithText("尖头飞镖").onFirst().performClick()
            show(scenario, "article")
        }
    }

    private fun show(scenario: ActivityScenario<*>, name: String) {
        // lets the pages and images that are on their way arrive
        repeat(10) {
            // Ten rounds of a 100 ms sleep followed by an idle give the fetches at least one
            // second. Waiting only for idle would not wait on the IO threads.
            Thread.sleep(100)
            rule.waitForIdle()
        }
        scenario.onActivity { show(it, name) }
    }

    private fun show(activity: Activity, name: String) {
        // Compose texts come first, then the classic view texts.
        val lines = rule.screenTexts() + activity.viewTexts()
        println("== screen $name ==\n" + lines.joinToString("\n"))
        val decor = activity.window.decorView
        try {
            // createBitmap throws when the decor view has a width or height of 0. The catch below
            // turns that into a printed line, so the walk goes on.
            val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
            decor.draw(Canvas(bitmap))
            // The system property screenshot.dir, when set, replaces the output folder.
            val out = File(System.getProperty("screenshot.dir", "target/screens"), "compose-$name.png")
            out.parentFile.mkdirs()
            // PNG is lossless, so the quality value of 100 has no effect.
            out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("wrote $out")
        } catch (e: Throwable) {
            println("no PNG made: $e")
        }
    }
}
