/*
 * Runs the topic tab. TopicPresenter supplies the topic list from CommentAPI, a tap on a TOPIC row
 * pushes that topic's CommentFragment through FragmentRouter, and back goes to TabCoordinator for
 * the press-twice exit. As ICommentAble, the presenter gives each send a fresh source id, which is
 * why every send starts a new topic.
 */
package com.velvono.ui.fragment.tab_topic

import android.os.Bundle
import com.velvono.common.R
import com.velvono.data.changyan.CommentAPI
import com.velvono.data.info.CommentInfo
import com.velvono.data.info.base.IRole
import com.velvono.ui.base.BaseFragmentHost
import com.velvono.ui.base.ICommentAble
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.fragment.comment.CommentFragment
import com.velvono.ui.fragment.comment.ListPresenter
import com.velvono.ui.fragment.helper.TabCoordinator
import com.velvono.ui.fragment.router.FragmentRouter
import com.velvono.ui.view.ToolbarDelegate
import com.velvono.ui.view.ToolbarHint

/** The chat and share tab: the topics (TOPIC rows); a topic opens its comments, the send bar opens a new topic. */
class TabTopicFragment : RoleFragment<BaseFragmentHost.Listener, TopicPresenter>() {
    private val presenter = TopicPresenter()
    private val tabCoordinator = TabCoordinator()

    override fun getBasePresenter() = presenter

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mFactory.registClick(IRole.TYPE.TOPIC) { role, _, _ ->
            FragmentRouter.start(CommentFragment.Companion.newInstance(role as CommentInfo))
        }
        view?.findViewById<ToolbarHint>(R.id.sub_toolbar)?.let { ToolbarDelegate().bind(it).title(TITLE).initMainToolbar() }
        startRefresh()
    }

    /**
     * Always consumes the back press, so this tab root never pops itself. A second press within
     * the window finishes the activity instead.
     */
    override fun handleBackPress(): Boolean {
        tabCoordinator.onBack(_mActivity)
        return true
    }

    companion object {
        private const val TITLE = "聊天分享"

        fun newInstance() = TabTopicFragment()
    }
}

/** The topics, newest first. Each post from the send bar opens a topic of its own, titled by its text. */
class TopicPresenter : ListPresenter(), ICommentAble {
    override fun read() = CommentAPI.topics()

    override fun commentCount() = CommentAPI.topics().size

    /**
     * Built from the current milliseconds on each call, so two sends in the same millisecond get
     * the same id.
     */
    override fun topicSourceId() = "chat_${System.currentTimeMillis()}"

    override fun topicTitle() = ""

    override fun topicUrl() = ""
}
