/*
 * Builds the list of an article screen. showInfo stores the parsed page, read puts it first with
 * its comments after it, and the ICommentAble answers send new comments to the same key.
 */
package com.velvono.ui.fragment.news

import com.velvono.data.changyan.CommentAPI
import com.velvono.data.info.base.IRole
import com.velvono.ui.base.ICommentAble
import com.velvono.ui.fragment.comment.ListPresenter

/** The article (a WEBVIEW row), then its comments, kept under the article's url; the send bar comments on it. */
class WebViewPresenter : ListPresenter(), ICommentAble {
    var topicUrl = ""
    var topicKey = ""
    var topicName = ""
    @Volatile private var info: WebViewFragment.WebViewInfo? = null

    // called off the main thread once the page is parsed; the next refresh shows it
    fun showInfo(info: WebViewFragment.WebViewInfo) {
        this.info = info
    }

    /**
     * An explicit topicKey takes priority. Otherwise the page url is the key, which is empty until
     * showInfo has run.
     */
    private fun key() = topicKey.ifBlank { info?.url.orEmpty() }

    override fun read() = listOfNotNull<IRole>(info) + CommentAPI.comments(key())

    override fun commentCount() = CommentAPI.commentCount(key())

    override fun topicSourceId() = key()

    override fun topicTitle() = topicName

    override fun topicUrl() = topicUrl.ifBlank { info?.url.orEmpty() }
}
