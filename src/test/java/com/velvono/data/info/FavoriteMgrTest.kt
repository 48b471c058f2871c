/*
 * Checks that FavoriteMgr.onClickFav toggles a favourite and that the change lasts when the store
 * is read again from its file. The loaded-preferences cache is cleared between steps, so each
 * check reads the stored data afresh, and storeHolds reads the favorites preferences directly to
 * confirm what was written.
 */
package com.velvono.data.info

import com.velvono.common.R
import com.velvono.data.info.base.IRole
import com.velvono.data.spider.SpiderTools
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FavoriteMgrTest {
    @After
    fun tearDown() {
        stopKoin()
    }

    /** Drops the preferences this process has loaded, so the next read comes from the file, as in a new process. */
    private fun forgetLoadedPrefs() {
        // Sets the static preferences cache held by ContextImpl to null through reflection, so the
        // next getSharedPreferences call reads the file again.
        Class.forName("android.app.ContextImpl").getDeclaredField("sSharedPrefsCache").apply { isAccessible = true }.set(null, null)
    }

    /** Whether the store, read apart from FavoriteMgr, names [url] (JSON writes "/" as "\\/"). */
    private fun storeHolds(url: String) = RuntimeEnvironment.getApplication().getSharedPreferences("favorites", 0)
        .all.values.any { it.toString().replace("\\/", "/").contains(url) }

    @Test
    fun aFavouriteTogglesAndOutlivesANewReadOfItsStore() {
        val item = MediaInfo().apply {
            url = "https://www.bilibili.com/video/av1"
            name = "纸飞机"
            type = IRole.TYPE.VIDEO
            parserType = SpiderTools.PARSER.BILIBILI
        }
        // onClickFav takes the ParserInfo wrapper, not the MediaInfo itself.
        val info = ParserInfo().init(item)
        assertFalse(FavoriteMgr.isFavorite(item.url))

        // The first click adds the item, and the write reaches the file.
        FavoriteMgr.onClickFav(info)
        forgetLoadedPrefs()
        assertTrue(storeHolds(item.url))
        assertTrue(FavoriteMgr.isFavorite(item.url))
        assertEquals(R.drawable.ic_favorite, FavoriteMgr.getFavoritedDrawableID(info))
        val saved = FavoriteMgr.favorites().single()
        // The saved item keeps its url, name, type and parser.
        assertEquals(listOf(item.url, item.name, IRole.TYPE.VIDEO, SpiderTools.PARSER.BILIBILI),
            listOf(saved.url, saved.name, saved.type, saved.parserType))

        // A second click on the same item removes it.
        FavoriteMgr.onClickFav(info)
        forgetLoadedPrefs()
        assertFalse(storeHolds(item.url))
        assertFalse(FavoriteMgr.isFavorite(item.url))
        assertTrue(FavoriteMgr.favorites().isEmpty())
    }
}
