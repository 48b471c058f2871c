/*
 * Runs one long walk through the plane handbook in MainActivity against the site server. It covers
 * the filter, sort, search, item detail, picker mode and publish row. The helpers lay out the
 * RecyclerView so that rows have view holders, click them, and drain the main looper. The fragment
 * on top is read through FragmentRouter after each step.
 */
package com.velvono.ui.fragment.game

import android.app.AlertDialog
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.galdaren.obrovio.MainActivity
import com.velvono.common.R
import com.velvono.data.info.BaseGameInfo
import com.velvono.data.info.ReaderFactory
import com.velvono.data.info.adapter.holder.BaseGameDetailHolder
import com.velvono.data.info.base.IRole
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.fragment.comment.CommentFragment
import com.velvono.ui.fragment.publish.PublishListFragment
import com.velvono.ui.fragment.router.FragmentRouter
import com.velvono.ui.fragment.share.MarketFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import sitestub.SiteServer

@RunWith(RobolectricTestRunner::class)
class HandbookListTest {
    /**
     * Runs the tasks posted to the main looper, such as fragment transactions and fetch results.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun exactly(px: Int) = View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY)

    /**
     * Only item rows count, so filter, sort and self rows are left out.
     */
    private fun items(f: RoleFragment<*, *>) = f.mAdapter.mElements.filter { it.type == IRole.TYPE.GAME_ITEM }.map { it.name }

    private fun row(f: RoleFragment<*, *>, match: (IRole) -> Boolean): View {
        val list = f.requireView().findViewById<RecyclerView>(R.id.xrecyclerview)
        // A measure spec of 0 is UNSPECIFIED. Laying the list out at 480×4000 creates holders for
        // the rows inside that height. A row beyond it, or no match (index -1), makes !! throw.
        list.measure(0, 0); list.layout(0, 0, 480, 4000)
        return list.findViewHolderForAdapterPosition(f.mAdapter.mElements.indexOfFirst(match))!!.itemView
    }

    private fun click(f: RoleFragment<*, *>, match: (IRole) -> Boolean) = row(f, match).performClick().also { idle() }

    /** Writes in the send bar of [f] and submits. */
    private fun send(f: RoleFragment<*, *>, text: String) {
        f.requireView().findViewById<View>(R.id.btn_show_send).performClick(); idle()
        // The send bar opens a fragment on top, and the text goes into that fragment.
        val compose = FragmentRouter.topFragment()!!.requireView()
        compose.findViewById<EditText>(R.id.send_edit).setText(text)
        compose.findViewById<View>(R.id.send_submit).performClick(); idle()
    }

    @Test
    fun theHandbookFiltersSortsSearchesPicksPublishesAndOpensAnItem() {
        val site = SiteServer.start()
        // the start path ends (no market here) in MarketFragment; then the handbook is asked for
        val host = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Polls for up to 100 × 30 ms = 3 s until MarketFragment appears, which marks the end of
        // the start path.
        for (i in 0 until 100) { Thread.sleep(30); idle(); host.findFragment(MarketFragment::class.java) ?: continue; break }
        host.loadSafeFragment(KEY); idle()
        val hb = host.findFragment(GameListFragment::class.java)!!
        assertEquals(listOf("宽翼滑翔机", "方头滑翔机", "回旋机", "经典飞镖"), items(hb))

        // The 滑翔机 filter leaves the two gliders in their listed order.
        click(hb) { it.type == IRole.TYPE.FILTER && it.name == "滑翔机" }
        assertEquals(listOf("宽翼滑翔机", "方头滑翔机"), items(hb))
        click(hb) { it.type == IRole.TYPE.SORT }
        // The sort choice at index 1 puts 方头滑翔机 before 宽翼滑翔机.
        shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).clickOnItem(1); idle()
        assertEquals(listOf("方头滑翔机", "宽翼滑翔机"), items(hb))
        // The search text matches only the 回旋机 row.
        send(hb, "huixuan")
        assertEquals(listOf("回旋机"), items(hb))

        click(hb) { it.name == "回旋机" }
        val detail = FragmentRouter.topFragment() as GameDetailViewPagerFragment
        // The detail view gets a size and a layout, so its pager creates the detail and comment
        // pages.
        detail.requireView().apply { measure(exactly(480), exactly(800)); layout(0, 0, 480, 800) }; idle()
        val pages = detail.childFragmentManager.fragments
        val page = pages.filterIsInstance<GameDetailFragment>().single()
        assertEquals("尾翼后缘向上折起，向上斜抛即可翻出一个圈。", page.mAdapter.mElements.single { it.type == IRole.TYPE.GAME_DETAIL }.content)
        assertEquals(BaseGameDetailHolder.gameIconWidth, row(page) { true }.findViewById<ImageView>(R.id.img).layoutParams.width)
        // The comment page is keyed by the item's key, hb_loop.
        assertEquals("hb_loop", pages.filterIsInstance<CommentFragment>().single().requireArguments().getString(CommentFragment.getArgTopicKey()))
        // Back pops the detail, leaving the handbook on top again.
        host.onBackPressedDispatcher.onBackPressed(); idle()
        assertSame(hb, FragmentRouter.topFragment())

        var picked: BaseGameInfo? = null
        // Picker mode reports the chosen item through the handler, under pickKey in the message
        // data. Returning true marks the message handled.
        val picker = GameListFragment.newInstance(ReaderFactory.createHandBookReader(KEY), Handler(Looper.getMainLooper()) {
            picked = it.data.getSerializable(GameListFragment.pickKey) as BaseGameInfo; true
        })
        FragmentRouter.open(picker); idle()
        // The picker holds only item rows, with no filter or sort rows.
        assertEquals(picker.mAdapter.mElements.size, items(picker).size)
        click(picker) { it.name == "经典飞镖" }
        assertEquals("hb_dart", picked?.key)
        // Picking closes the picker, so the handbook is on top again.
        assertSame(hb, FragmentRouter.topFragment())

        // A pKey adds a SELF_1 row at the head, which opens the publish list.
        val withPublish = GameListFragment.newInstance(ReaderFactory.createHandBookReader(KEY), pKey = "我的折法")
        FragmentRouter.open(withPublish); idle()
        assertEquals(IRole.TYPE.SELF_1, withPublish.mAdapter.mElements.first().type)
        click(withPublish) { it.type == IRole.TYPE.SELF_1 }
        val published = FragmentRouter.topFragment() as PublishListFragment
        send(published, "我的第一架回旋机")
        // After the send, the publish list holds just the one new entry.
        assertEquals(listOf(IRole.TYPE.PUBLISH_ITEM to "我的第一架回旋机"), published.mAdapter.mElements.map { it.type to it.content })
        site.shutdown()
    }

    companion object {
        const val KEY = "plane_handbook"
    }
}
