/*
 * Exercises the tutorials tab against the site server. The expected plane order is derived from
 * the bundled asset rather than hard-coded. Each test launches the app and agrees when the prompt
 * is present. The tests then check the titles, sorting by a tag, the item list and its article,
 * and a plane's cards.
 */
package com.velvono.sgxq

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.velvono.sgxq.ui.ObroVioActivity
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import sitestub.SiteServer
import java.io.File

/** The tutorials tab of the Compose program, as a user runs it after agreeing. */
@RunWith(RobolectricTestRunner::class)
class ObroVioActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private lateinit var scenario: ActivityScenario<ObroVioActivity>
    /**
     * The asset is read as a JSON array of objects and kept in file order. The sort tests compare
     * the screen with this order.
     */
    private val planes = JSONArray(File("src/main/assets/json/music.mp3").readText()).let { arr ->
        (0 until arr.length()).map { arr.getJSONObject(it) }
    }

    @Before
    fun start() {
        SiteServer.start()
        scenario = launchComposeApp()
        // agree fails when no node shows 同意, so the tap happens only when the prompt is actually
        // on screen.
        if (rule.onAllNodesWithText("同意").fetchSemanticsNodes().isNotEmpty()) rule.agree()
    }

    @After
    fun tearDown() {
        scenario.close()
        stopKoin()
    }

    @Test
    fun tabScreenListsTheTitles() {
        listOf("飞镖机", "滑翔机", "特技机", "入门").forEach { rule.onNodeWithText(it).assertIsDisplayed() }
        // its 特技 bar has no value: the card still shows, the bar empty
        rule.onAllNodesWithText("经典飞镖").onFirst().assertIsDisplayed()
    }

    @Test
    fun tagTapSortsThePlanesByThatKey() {
        // Before any tap, the first two planes on screen follow the file's order.
        assertEquals(planes.map { it.getString("name") }.take(2), shownPlanes().take(2))
        rule.onNode(hasText("滞空") and hasClickAction()).performClick()
        // A plane without 滞空 counts as 0 through optInt. The sort is stable, so values 3, none, 5
        // give the order 5, 3, none, and equal values keep file order.
        val expected = planes.sortedByDescending { it.optInt("滞空") }.map { it.getString("name") }
        val shown = shownPlanes()
        assertTrue(shown.size >= 2)
        // Only the planes on screen are compared, taken from the head of the expected list.
        assertEquals(expected.take(shown.size), shown)
    }

    @Test
    fun titleShowsItsItemsAndAnItemOpensTheArticle() {
        rule.onNodeWithText("飞镖机").performClick()
        rule.waitForText("尖头飞镖")
        rule.onNodeWithText("重头飞镖").assertExists()
        rule.onNodeWithText("经典飞镖").performClick()
        var text = ""
        // The article is shown in classic views, so it is polled through viewText. The last text
        // read is kept for the check below.
        rule.waitUntil(10_000) { text = viewText(); text.contains("压出中线") }
        assertFalse(text.contains("更多飞镖机"))
        // Back closes the article and returns to the item list of 飞镖机.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.waitForIdle()
        assertFalse(viewText().contains("压出中线"))
        rule.onNodeWithText("尖头飞镖").assertIsDisplayed()
    }

    @Test
    fun planeOpensItsCardsAndBackClosesThem() {
        rule.onAllNodesWithText("宽翼滑翔机").onFirst().performClick()
        rule.waitForText("留出宽大的机翼", substring = true)
        rule.onNodeWithText("返回").performClick()
        rule.onNodeWithText("留出宽大的机翼", substring = true).assertDoesNotExist()
        rule.onNode(hasText("滞空") and hasClickAction()).assertIsDisplayed()
    }

    /**
     * Keeps only screen texts that are plane names, in tree order. A name shown twice appears
     * twice.
     */
    private fun shownPlanes(): List<String> {
        val names = planes.map { it.getString("name") }.toSet()
        return rule.screenTexts().filter { it in names }
    }

    private fun viewText(): String {
        var text = ""
        // onActivity runs the block on the main thread, and the result is carried out through the
        // local variable.
        scenario.onActivity { text = it.viewTexts().joinToString("\n") }
        return text
    }
}
