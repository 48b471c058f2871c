/*
 * Pages the replies that CommentAPI reports as received, reread at each refresh.
 */
package com.velvono.ui.fragment.comment

import com.velvono.data.changyan.CommentAPI

/** Replies that others wrote to the local user (RECEIVE rows). */
class ReceivePresenter : ListPresenter() {
    override fun read() = CommentAPI.received()
}
