/*
 * Shows one comment with its replies through ReplyPresenter and points the send bar at that
 * comment. The comment travels in the arguments. The close callback lives only on the instance and
 * runs when the fragment is destroyed.
 */
package com.velvono.ui.fragment.comment

import android.os.Bundle
import com.velvono.data.info.CommentInfo
import com.velvono.data.info.base.IRole
import com.velvono.ui.base.BaseFragmentHost
import com.velvono.ui.base.RoleFragment

/** A comment and its replies; what is sent here is a reply to that comment. [onFinish] runs on close. */
class ReplyFragment : RoleFragment<BaseFragmentHost.Listener, ReplyPresenter>() {
    private var onFinish: () -> Unit = {}
    /**
     * Built on first use from the arguments, so they must be set, as newInstance does, before
     * anything asks for the presenter.
     */
    private val presenter by lazy { ReplyPresenter(requireArguments().getSerializable(ARG_COMMENT) as CommentInfo) }

    override fun getBasePresenter() = presenter

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // the comment on top is this screen's own: a click on it opens nothing more
        mFactory.registClick(IRole.TYPE.COMMENT) { _, _, _ -> }
        sendHelper.setReplyId(presenter.comment.key)
        startRefresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy; after the activity is recreated, it is the empty default.
        onFinish()
    }

    companion object {
        private const val ARG_COMMENT = "arg_comment"

        fun newInstance(comment: CommentInfo, onFinish: () -> Unit) = ReplyFragment().apply {
            arguments = Bundle().apply { putSerializable(ARG_COMMENT, comment) }
            this.onFinish = onFinish
        }
    }
}
