/*
 * Calls the common bind first and then handles the two counts; the avatar and the comment images
 * load through different ImageLoader calls.
 */
package com.velvono.data.info.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.velvono.data.info.CommentInfo
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.glide.ImageLoader

/** COMMENT row: name, content, time, avatar, the comment's images, its praise and reply counts. */
open class CommentViewHolder(view: View) : AbsViewHolder<CommentInfo>(view) {

    override fun bind(element: CommentInfo) {
        super.bind(element)
        // Runs after super.bind, which already wrote replyCount, and also hides each count when it
        // is null or blank, as for a topic with 0 replies from CommentAPI.
        showCount(mPriseCount, element.praiseCount)
        showCount(mReplayCount, element.replyCount)
    }

    private fun showCount(view: TextView?, count: String?) {
        view?.text = count
        view?.visibility = if (count.isNullOrBlank()) View.GONE else View.VISIBLE
    }

    override fun onLoadAvater(url: String, imageView: ImageView) {
        ImageLoader.displayAvatar(url, imageView)
    }

    override fun onLoadImgs(url: String, imageView: ImageView) {
        // Comment images load with null options, unlike the avatar.
        ImageLoader.load(url, imageView, null)
    }
}
