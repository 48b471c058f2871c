/*
 * Pages a topic's newest comments from CommentAPI by topicKey. It answers the send bar's topic
 * questions from its three fields, which the caller sets before refreshing.
 */
package com.velvono.ui.fragment.comment

import com.velvono.data.changyan.CommentAPI
import com.velvono.ui.base.ICommentAble

/** The newest comments of a topic; the send bar posts to it. */
open class CommentPresenter : ListPresenter(), ICommentAble {
    var topicTitle = ""
    var topicKey = ""
    var topicUrl = ""

    override fun read() = CommentAPI.comments(topicKey)

    override fun commentCount() = CommentAPI.commentCount(topicKey)

    override fun topicSourceId() = topicKey

    override fun topicTitle() = topicTitle

    override fun topicUrl() = topicUrl
}
