/*
 * Pages the comments that CommentAPI reports as sent, reread at each refresh.
 */
package com.velvono.ui.fragment.comment

import com.velvono.data.changyan.CommentAPI

/** What the local user wrote (SEND rows). */
class SendPresenter : ListPresenter() {
    override fun read() = CommentAPI.sent()
}
