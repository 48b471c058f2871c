/*
 * The button is bound once, but the hint and listeners may change later: the click reads this.hint
 * and picks onSend or onSubmit only when it fires. Sending progress is shown through showState on
 * the UI thread, and finishSending hides the state view; with no state view bound these calls
 * change nothing. Prefix and reply id are only stored here for callers to read back.
 */
package com.velvono.util

import android.view.View
import android.widget.TextView
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.ui.fragment.SendMsgFragment
import com.velvono.ui.fragment.router.FragmentRouter

/**
 * The send bar of a list: its button opens SendMsgFragment, whose text goes to the listener of the
 * bound SendType (MESSAGE: setOnSend, FILTER and SEARCH: setSubmitListener); the state view shows sending.
 */
class SendHelper {
    private var stateView: TextView? = null
    private var button: TextView? = null
    private var hint = ""
    private var prefix = ""
    private var replyId = ""
    private var imageCount = 0
    private var onSend: ((String, List<String>) -> Unit)? = null
    private var onSubmit: ((String, List<String>) -> Unit)? = null

    fun bindStateView(view: TextView?) {
        stateView = view
    }

    fun bindSendButton(view: TextView?, type: SendMsgFragment.SendType, hint: String) {
        button = view
        // Also sets the button's hint, since button is assigned just above.
        setHint(hint)
        view?.setOnClickListener {
            FragmentRouter.start(SendMsgFragment.newInstance(type, this.hint) { content ->
                // text only: no images are picked
                val listener = if (type == SendMsgFragment.SendType.MESSAGE) onSend else onSubmit
                listener?.invoke(content, emptyList())
            })
        }
    }

    fun setOnSend(listener: (content: String, urls: List<String>) -> Unit) {
        onSend = listener
    }

    fun setSubmitListener(listener: (content: String, urls: List<String>) -> Unit) {
        onSubmit = listener
    }

    fun setHint(hint: String) {
        this.hint = hint
        button?.hint = hint
    }

    // put before the content of each message
    fun setPrefix(prefix: String) {
        this.prefix = prefix
    }

    fun contentPrefix(): String = prefix

    // the comment a message answers; "" for a new comment
    fun setReplyId(id: String) {
        replyId = id
    }

    fun replyId(): String = replyId

    fun setImageCount(count: Int) {
        imageCount = count
    }

    /**
     * Example: with imageCount 3 the sending-images text is formatted with 3; at 0 the plain
     * sending text shows.
     */
    fun startSending() = showState(if (imageCount > 0) Res.str(R.string.send_sending_images).format(imageCount) else Res.str(R.string.send_sending))

    fun updateProgress(percent: Int) = showState(Res.str(R.string.send_progress).format(percent))

    fun finishSending() = FragmentRouter.runOnUi { stateView?.visibility = View.GONE }

    private fun showState(text: String) = FragmentRouter.runOnUi {
        stateView?.apply {
            this.text = text
            visibility = View.VISIBLE
        }
    }
}
