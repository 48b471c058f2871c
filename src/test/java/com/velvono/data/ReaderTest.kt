/*
 * Checks where Reader gets its value for one key: by default from the bundled asset, from a cached
 * copy when that copy is valid JSON, and from the asset again when the copy is not, in which case
 * the bad copy is removed. Each test runs under Robolectric, and Koin is stopped after each one.
 */
package com.velvono.data

import com.velvono.data.info.Reader
import com.velvono.util.CacheFile
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReaderTest {
    /**
     * The same key names both the bundled asset and the CacheFile, so writing the cache here
     * changes what Reader sees.
     */
    private val key = "configu_content"

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * The field name is spelled as the JSON spells it.
     */
    private fun engine() = Reader(key).value().getString("defualt_search_engine")

    @Test
    fun valueComesFromTheAsset() {
        assertEquals("bilibili", engine())
    }

    @Test
    fun cachedCopyWinsOverTheAsset() {
        // A valid cached copy is read instead of the asset.
        CacheFile(key).write("""{"defualt_search_engine":"youku"}""")
        assertEquals("youku", engine())
    }

    @Test
    fun invalidCachedCopyIsDroppedForTheAsset() {
        CacheFile(key).write("not json")
        assertEquals("bilibili", engine())
        // The cache read falls back to its own given default, which shows that the invalid copy
        // was removed.
        assertEquals("", CacheFile(key).read(""))
    }

    @Test
    fun hasItemsTellsAnEmptyListFromAFilledOne() {
        // The asset for this key has no items.
        assertFalse(Reader(key).hasItems())
        // forctSetValue replaces what the Reader holds, so only the given JSON is checked.
        assertTrue(Reader(key).apply { forctSetValue("""{"items":[{"name":"a"}]}""") }.hasItems())
    }
}
