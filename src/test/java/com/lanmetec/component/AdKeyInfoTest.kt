/*
 * Checks how AdKeyInfo.fetchIds picks its ids from an ids JSON list in an English locale: it takes
 * only the first entry whose key_type names this manager, prefers the appID_en value, and leaves
 * fields unchanged where that entry has nothing usable.
 */
package com.lanmetec.component

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en")
class AdKeyInfoTest {
    @After
    fun tearDown() {
        // Koin is global, so it is stopped after each test so that the next one can start it
        // again.
        stopKoin()
    }

    @Test
    fun fetchIdsTakesTheFirstEntryOfTheManager() {
        // Three entries: one for another manager, the first GoMoreAdMgr entry with an English
        // appID and a blank cpID, and a later GoMoreAdMgr entry.
        val ids = """{"ids":[
            {"key_type":["DefAdMgr"],"appID":"other"},
            {"key_type":["GoMoreAdMgr"],"appID":"plain","appID_en":"english","bannerID":"b1","cpID":" "},
            {"key_type":["GoMoreAdMgr"],"appID":"second","nativeID":"n2"}]}"""
        val info = AdKeyInfo().apply { cpId = "kept"; nativeId = "kept" }
        info.fetchIds(ids)
        // The en qualifier makes appID_en win over appID.
        assertEquals("english", info.appId)
        assertEquals("b1", info.bannerId)
        // A blank cpID leaves the value set before fetchIds.
        assertEquals("kept", info.cpId)
        // nativeID is only in the third entry, which is never read, because only the first
        // matching entry is used.
        assertEquals("kept", info.nativeId)
    }
}
