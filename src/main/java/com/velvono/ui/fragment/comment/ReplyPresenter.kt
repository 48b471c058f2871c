/*
 * Lists a comment followed by its replies, for ReplyFragment and its send bar.
 */
package com.velvono.ui.fragment.comment

import com.velvono.data.changyan.CommentAPI
import com.velvono.data.info.CommentInfo
import com.velvono.ui.base.ICommentAble

/** A comment, then its replies (REPLY rows); the send bar replies to it. */
class ReplyPresenter(val comment: CommentInfo) : ListPresenter(), ICommentAble {
    /**
     * The stored comment is fetched again, and the passed copy is used only when that returns
     * null, so the comment always heads the list.
     */
    override fun read() = listOf(CommentAPI.comment(comment.key) ?: comment) + CommentAPI.replies(comment.key)

    override fun commentCount() = CommentAPI.replies(comment.key).size

    override fun topicSourceId() = comment.topicKey

    override fun topicTitle() = CommentAPI.getTopicTitle(comment)

    override fun topicUrl() = ""
}
