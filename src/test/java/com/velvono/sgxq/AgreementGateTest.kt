/*
 * Checks the first-run agreement gate of the Compose program over three launches that share the
 * app's stored state. Declining finishes the activity. Agreeing shows the tabs and starts the ad
 * SDK. A third launch goes straight to the tabs, so the choice must persist between launches.
 */
package com.velvono.sgxq

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.ad.AdConfigure
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AgreementGateTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @After
    fun tearDown() {
        // Koin is stopped after each test so that the next launch can start it again without a
        // clash.
        stopKoin()
    }

    @Test
    fun contentShowsOnlyAfterAgreeWhichIsRemembered() {
        launchComposeApp().use {
            rule.onNodeWithText("飞镖机").assertDoesNotExist()
            // The label 不同意 contains 同意, but exact matching keeps this tap apart from the agree
            // button.
            rule.onNodeWithText("不同意").performClick()
            // Declining never shows the tabs; it only finishes the activity.
            it.onActivity { activity -> assertTrue(activity.isFinishing) }
        }
        launchComposeApp().use {
            rule.onNodeWithText("飞镖机").assertDoesNotExist()
            rule.agree()
            rule.onNodeWithText("飞镖机").assertIsDisplayed()
            // after agreement the ad keys of the asset reach the ad manager, which starts the SDK
            assertEquals("5100001", AdConfigure.adMgr.mAdKeyInfo.appId)
            assertTrue(GMMediationAdSdk.configLoadSuccess())
        }
        // No prompt shows on this launch, because the agreement stored by the second launch is
        // read back.
        launchComposeApp().use {
            rule.onNodeWithText("同意").assertDoesNotExist()
            rule.onNodeWithText("飞镖机").assertIsDisplayed()
        }
    }
}
