/*
 * Runs AdConfigure against the shared preferences file remote_config, writing remote values into
 * it and checking params, the ad switch, the full-screen freeze and the native rotator in one
 * ordered test, since each step builds on the state the last one left. TestUnit answers load and
 * show with a fixed result.
 */
package app.ad

import android.app.Application
import android.content.Context
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.lanmetec.component.AdUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** AdConfigure's rules, on the app's own graph (ObroVioApp starts Koin). */
@RunWith(RobolectricTestRunner::class)
class AdConfigureTest {
    private class TestUnit(private val loaded: Boolean) : AdUnit<View>() {
        override fun load(place: String, onLoaded: (Boolean) -> Unit) = onLoaded(loaded)
        override fun showAD(place: String, onResult: (Boolean) -> Unit) = onResult(loaded)
        /**
         * Only a loaded unit gets a view in its pool; the rotator assertions below depend on this
         * difference.
         */
        fun loaded() = apply { if (loaded) pool.addAll(listOf(View(ApplicationProvider.getApplicationContext()))) }
    }

    @After
    fun tearDown() {
        // Koin is started by the app at each launch, so its global context must be stopped before
        // the next test starts it again.
        stopKoin()
    }

    @Test
    fun rules() {
        val remote = ApplicationProvider.getApplicationContext<Application>().getSharedPreferences("remote_config", Context.MODE_PRIVATE)
        // remote params: the built-in default, then a remote object that replaces it whole
        assertEquals(1, AdConfigure.getIntParam("full_ad_show_gap"))
        assertEquals(5000L, AdConfigure.getLongParam(AdConfigure.splashTimeOutKey))
        remote.edit().putString("app_ad_param", """{"splash_time_out":"3000"}""").commit()
        assertEquals(3000L, AdConfigure.getLongParam(AdConfigure.splashTimeOutKey))
        // The remote object has no full_ad_show_gap, so the gap now reads 0 rather than the
        // default 1.
        assertEquals(0, AdConfigure.getIntParam("full_ad_show_gap"))

        // ads: off without the remote configure, off for a listed version, on (and kept) otherwise
        assertFalse(AdConfigure.isAdEnabled())
        remote.edit().putString("app_ad_configure", "1.0").commit()
        assertFalse(AdConfigure.isAdEnabled())
        remote.edit().putString("app_ad_configure", "0.9").commit()
        assertTrue(AdConfigure.isAdEnabled())
        remote.edit().putString("app_ad_configure", "1.0").commit()
        // Once on, ads stay on even when the version read is a listed one again.
        assertTrue(AdConfigure.isAdEnabled())

        // the full-screen freeze lets one call through per gap
        remote.edit().putString("app_ad_param", """{"full_ad_show_gap":"1"}""").commit()
        val runs = ArrayList<Pair<Boolean, Int>>()
        AdConfigure.freezeThen { success, count -> runs.add(success to count) }
        AdConfigure.freezeThen { success, count -> runs.add(success to count) }
        assertEquals(listOf(true to 1, false to 0), runs)
        AdConfigure.resetFreeze()
        AdConfigure.freezeThen { success, count -> runs.add(success to count) }
        // The count keeps counting passed calls across resetFreeze: 1, then 2.
        assertEquals(true to 2, runs.last())

        // the rotator takes the next loaded unit after the last one shown, wrapping round
        val units = arrayListOf<AdUnit<*>>(TestUnit(true).loaded(), TestUnit(false), TestUnit(true).loaded())
        val rotator = AdConfigure.NativeAdRotator("test").apply { nativeSupplier = { units } }
        assertSame(units[0], rotator.nextNativeAd("a"))
        // units[1] has an empty pool, so after units[0] the rotator skips to units[2].
        assertSame(units[2], rotator.nextNativeAd("b"))
        assertSame(units[0], rotator.nextNativeAd("c"))
    }
}
