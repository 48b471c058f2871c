/*
 * Lists what was published under one key. onCreate turns the key argument into a PublishItemInfo
 * whose key and topicTitle feed the presenter, then registers the item layout; onActivityCreated
 * titles the toolbar and starts the first load. PublishPresenter reads the key's comments from
 * CommentAPI and wraps each one as a PublishItemInfo row.
 */
package com.velvono.ui.fragment.publish

import android.os.Bundle
import com.velvono.common.R
import com.velvono.data.changyan.CommentAPI
import com.velvono.data.info.PublishItemInfo
import com.velvono.data.info.base.IRole
import com.velvono.ui.base.BaseFragmentHost
import com.velvono.ui.base.ICommentAble
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.fragment.comment.ListPresenter
import com.velvono.ui.view.ToolbarDelegate
import com.velvono.ui.view.ToolbarHint

/** The entries published under a key (the posts of its topic), newest first; the send bar publishes one more. */
class PublishListFragment : RoleFragment<BaseFragmentHost.Listener, PublishListFragment.PublishPresenter>() {

    class PublishPresenter : ListPresenter(), ICommentAble {
        var topicKey = ""
        var topicTitle = ""

        /**
         * Each comment becomes a row carrying its name, content, both times and images. Rows keep
         * the order CommentAPI returns them in.
         */
        override fun read() = CommentAPI.comments(topicKey).map { c ->
            PublishItemInfo.newInstance(topicKey).apply {
                name = c.name; content = c.content; time = c.time; time_long = c.time_long; imgs = c.imgs
            }
        }

        override fun commentCount() = CommentAPI.commentCount(topicKey)

        override fun topicSourceId() = topicKey

        override fun topicTitle() = topicTitle

        override fun topicUrl() = ""
    }

    private val presenter = PublishPresenter()

    override fun getBasePresenter() = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key argument becomes an empty string instead of failing.
        val info = PublishItemInfo.newInstance(requireArguments().getString(keyArg).orEmpty())
        presenter.topicKey = info.key
        presenter.topicTitle = info.topicTitle
        mFactory.registLayout(IRole.TYPE.PUBLISH_ITEM, R.layout.item_role)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The title is set only after onCreate has filled topicTitle. A layout without sub_toolbar
        // just gets no title.
        view?.findViewById<ToolbarHint>(R.id.sub_toolbar)?.let { ToolbarDelegate().bind(it).title(presenter.topicTitle).initBackAbleToolbar(this) }
        startRefresh()
    }

    companion object {
        private const val keyArg = "arg_publish_key"

        fun newInstance(key: String) = PublishListFragment().apply { arguments = Bundle().apply { putString(keyArg, key) } }
    }
}
