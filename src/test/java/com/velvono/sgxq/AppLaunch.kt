/*
 * Shared helpers for the Compose tests. They launch the activity with its runtime permissions
 * granted, tap the agree button, wait for text that arrives from background fetches, and gather
 * visible texts from two places. One source is the Compose semantics tree. The other is the
 * classic view tree, because some screens, such as the article, are plain Android views.
 */
package com.velvono.sgxq

import android.Manifest.permission.ACCESS_WIFI_STATE
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.velvono.sgxq.ui.ObroVioActivity
import org.robolectric.Shadows.shadowOf

/** Starts the Compose program as a user does: the permissions it asks for are allowed. */
fun launchComposeApp(): ActivityScenario<ObroVioActivity> {
    // Permissions are granted before launch, so no permission check the activity makes ever finds
    // them missing.
    shadowOf(ApplicationProvider.getApplicationContext<Application>())
        .grantPermissions(READ_PHONE_STATE, ACCESS_WIFI_STATE, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
    return ActivityScenario.launch(ObroVioActivity::class.java)
}

/**
 * Matching is exact, so 不同意 is not a match; the click fails unless exactly one node shows 同意.
 */
fun ComposeTestRule.agree() = onNodeWithText("同意").performClick()

/** Waits, idling the main looper, until some node shows the text (fetches run on IO threads). */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

/** The texts of the Compose screen, in tree order. */
fun ComposeTestRule.screenTexts(): List<String> {
    val texts = ArrayList<String>()
    fun walk(node: SemanticsNode) {
        // A node's Text property is a list, so a node holding several texts adds each of them in
        // order.
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts.add(it.text) }
        node.children.forEach { walk(it) }
    }
    // The unmerged tree keeps each text on its own node, so texts come out in tree order rather
    // than merged into a clickable parent.
    walk(onRoot(useUnmergedTree = true).fetchSemanticsNode())
    return texts
}

/** The texts of the classic views shown (the html text of the detail screen is one). */
fun Activity.viewTexts(): List<String> {
    val texts = ArrayList<String>()
    fun walk(view: View) {
        // isShown is false when the view or any ancestor is not visible, so texts on hidden views
        // are skipped.
        if (view is TextView && view.isShown) texts.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
    }
    // Compose content is not made of TextViews, so only classic texts are gathered from the decor
    // view.
    walk(window.decorView)
    return texts
}
