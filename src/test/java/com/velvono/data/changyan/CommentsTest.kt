/*
 * Tests of the comment data path apart from MainActivity: CommentAPI posting, the list presenters,
 * the comment and reply screens, and LoginAPI renaming. Presenters are attached to Rows, which
 * only stores what they deliver, and post catches the callback's outcome in Answer. Screens need
 * an activity for FragmentRouter, so open first builds a Host that attaches itself to the router,
 * then starts the fragment and runs the looper.
 */
package com.velvono.data.changyan

import android.os.Bundle
import com.velvono.common.R
import com.velvono.data.info.CommentInfo
import com.velvono.data.info.base.IRole
import com.velvono.ui.base.BaseActivity
import com.velvono.ui.base.BaseFragmentHost
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.fragment.comment.CommentFragment
import com.velvono.ui.fragment.comment.CommentPresenter
import com.velvono.ui.fragment.comment.ListPresenter
import com.velvono.ui.fragment.comment.ReplyFragment
import com.velvono.ui.fragment.comment.SendPresenter
import com.velvono.ui.fragment.router.FragmentRouter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class CommentsTest {
    /**
     * A bare activity that uses the main layout and attaches itself to FragmentRouter, so that
     * screens can be started without the rest of the app.
     */
    class Host : BaseActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_main)
            // Without this, FragmentRouter.start would have no activity to place fragments in.
            FragmentRouter.attachActivity(this)
        }
    }

    /** The view a presenter fills, keeping what it was handed. */
    private class Rows : BaseFragmentHost.Listener {
        /**
         * Items are kept in the order the presenter delivers them.
         */
        val items = ArrayList<IRole>()
        override fun appendItems(arrayList: ArrayList<IRole>) { items += arrayList }
        /**
         * Inserts at index, as a real list would, so inserted rows keep their place.
         */
        override fun insertItems(arrayList: ArrayList<IRole>, index: Int) { items.addAll(index, arrayList) }
        override fun setBannerEnabled(enabled: Boolean) {}
        override fun isBannerEnabled() = false
    }

    /**
     * Reads items right after refreshPage returns, which only works when the presenter delivers
     * its first page at once.
     */
    private fun firstPage(p: ListPresenter) = Rows().also { p.attachView(it); p.refreshPage {} }.items

    private class Answer : OnSocialCallBack {
        var failed: String? = null
        var succeeded = false
        override fun OnFail(msg: String) { failed = msg }
        override fun OnSucceed() { succeeded = true }
    }

    /**
     * The outcome is read back from the returned Answer; the last lambda is not used here.
     */
    private fun post(topic: String, content: String, replyId: String = "") =
        Answer().also { CommentAPI.postCommentWithLocalImg(topic, "纸飞机试飞", "", replyId, content, emptyList(), it) {} }

    private fun open(f: RoleFragment<*, *>): RoleFragment<*, *> {
        // A new Host for each screen keeps FragmentRouter attached to a live activity.
        Robolectric.buildActivity(Host::class.java).setup()
        FragmentRouter.start(f)
        // Running the looper carries out the fragment transaction, so the screen's view exists
        // afterwards.
        shadowOf(Looper.getMainLooper()).idle()
        return f
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun aPostedCommentReadsBackInItsTopicAndInTheSentList() {
        assertTrue(post("t_post", "今天试了新折法，飞得很稳").succeeded)

        val page = firstPage(CommentPresenter().apply { topicKey = "t_post" })
        assertEquals(listOf(IRole.TYPE.COMMENT to "今天试了新折法，飞得很稳"), page.map { it.type to it.content })
        // The topic title is the one given when posting.
        assertEquals("纸飞机试飞", CommentAPI.getTopicTitle(page[0] as CommentInfo))
        val sent = firstPage(SendPresenter()).first()
        // The same comment is also listed in the sent list, as a SEND row.
        assertEquals(IRole.TYPE.SEND to "今天试了新折法，飞得很稳", sent.type to sent.content)
    }

    @Test
    fun aCommentScreenHandsItsTopicToItsPresenter() {
        val url = "https://paper.example/a/dart-1.html"
        val screen = open(CommentFragment.Companion.newInstance("t_url", "纸飞机试飞", url)) as CommentFragment
        // The key, title and url passed to newInstance reach the screen's presenter unchanged.
        assertEquals(listOf("t_url", "纸飞机试飞", url), screen.commentPresenter.run { listOf(topicKey, topicTitle, topicUrl) })
    }

    @Test
    fun anEmptyCommentIsRefusedWithAMessage() {
        val answer = post("t_empty", "   ")

        assertFalse(answer.succeeded)
        // Blank content fails with a non-blank message and stores nothing for the topic.
        assertFalse(answer.failed.isNullOrBlank())
        assertTrue(CommentAPI.comments("t_empty").isEmpty())
    }

    @Test
    fun aReplySentFromTheReplyScreenIsListedUnderItsComment() {
        post("t_reply", "机头要不要加回形针？")
        val comment = CommentAPI.comments("t_reply").single()
        var finished = false
        val screen = open(ReplyFragment.newInstance(comment) { finished = true })

        // The reply id from the reply screen's sendHelper files this post as a reply to that
        // comment.
        assertTrue(post("t_reply", "加一个就够了", screen.sendHelper.replyId()).succeeded)
        screen.startRefresh()
        assertEquals(listOf(IRole.TYPE.COMMENT to comment.content, IRole.TYPE.REPLY to "加一个就够了"),
            screen.mAdapter.mElements.map { it.type to it.content })
        // replyCount is a string and counts the one reply.
        assertEquals("1", CommentAPI.comments("t_reply").single().replyCount)
        // Pressing back on the reply screen runs the callback given to newInstance.
        screen.requireActivity().onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(finished)
    }

    @Test
    fun aNicknameIsAskedForUntilOneIsSet() {
        post("t_name", "我也来试试")
        val mine = CommentAPI.comments("t_name").single()
        // A comment posted before any rename asks for a nickname.
        assertTrue(LoginAPI.needRename(mine))

        LoginAPI.rename("纸飞机迷")
        assertFalse(LoginAPI.needRename(mine))
        // The rename also changes the name shown on earlier comments.
        assertEquals("纸飞机迷", CommentAPI.comments("t_name").single().name)
    }
}
