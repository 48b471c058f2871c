package com.velvono.sgxq

import android.Manifest.permission.ACCESS_WIFI_STATE
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Application
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.velvono.sgxq.ui.ObroVioActivity
import org.robolectric.Shadows.shadowOf

/** Starts the Compose program as a user does: the permissions it asks for are allowed. */
fun launchComposeApp(): ActivityScenario<ObroVioActivity> {
    shadowOf(ApplicationProvider.getApplicationContext<Application>())
        .grantPermissions(READ_PHONE_STATE, ACCESS_WIFI_STATE, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
    return ActivityScenario.launch(ObroVioActivity::class.java)
}

fun ComposeTestRule.agree() = onNodeWithText("同意").performClick()

/** Waits, idling the main looper, until some node shows the text (fetches run on IO threads). */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
