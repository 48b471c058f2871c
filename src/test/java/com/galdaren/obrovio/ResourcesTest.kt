/*
 * Checks that app_name has one id in both R classes and that it resolves to the expected string.
 */
package com.galdaren.obrovio

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The resource package that aapt builds: one id, read through both R classes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourcesTest {
    @Test
    fun bothPackagesReadTheSameString() {
        // A plain Application is configured, so the app's own start-up does not run.
        val context = ApplicationProvider.getApplicationContext<Application>()
        assertEquals(R.string.app_name, com.velvono.common.R.string.app_name)
        assertEquals("纸飞机", context.getString(com.velvono.common.R.string.app_name))
    }
}
