/*
 * Keeps CommentPresenter's topic fields and send-bar answers, and changes only the comment order
 * it reads.
 */
package com.velvono.ui.fragment.comment

import com.velvono.data.changyan.CommentAPI

/** The comments of a topic, most replied first. */
class HotCommentPresenter : CommentPresenter() {
    override fun read() = CommentAPI.hotComments(topicKey)
}
