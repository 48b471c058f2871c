/*
 * Every view lookup is nullable, so one holder class fits layouts that lack some of these ids, and
 * bind skips the missing views. Subclasses override the two load hooks to show images, or override
 * bind to replace the common fill.
 */
package com.velvono.data.info.base

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvono.common.R
import com.velvono.data.info.CommentInfo
import com.velvono.ui.view.SimpleGridView

/**
 * Row holder of RoleAdapter. The views are found by id once; bind fills the common IRole fields:
 * name, content (des), time, the cover through onLoadAvater and the images through onLoadImgs.
 */
abstract class AbsViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {
    var mImgView: ImageView? = view.findViewById(R.id.img)
    var mName: TextView? = view.findViewById(R.id.name)
    var mReName: TextView? = view.findViewById(R.id.rename)
    var mPriseCount: TextView? = view.findViewById(R.id.prise_count)
    var mDes: TextView? = view.findViewById(R.id.des)
    var mReplayCount: TextView? = view.findViewById(R.id.replay_count)
    var mPreview: ImageView? = view.findViewById(R.id.preview)
    private val mTime: TextView? = view.findViewById(R.id.time)
    val mSimpleGridView = SimpleGridView(view.findViewById(R.id.grid))
    // gallery: the full images one a line, instead of the small ones three a line
    var mViewGallery = false

    open fun bind(element: T) {
        // An element that is not an IRole is ignored, and the views keep what they showed.
        val role = element as? IRole ?: return
        mName?.text = role.name
        mDes?.text = role.content
        mTime?.text = role.time
        if (role is CommentInfo) mReplayCount?.text = role.replyCount
        val cover = role.cover
        // A recycled row with no cover is cleared so it does not keep the previous row's image.
        if (!cover.isNullOrEmpty()) mImgView?.let { onLoadAvater(cover, it) } else mImgView?.setImageDrawable(null)
        // Gallery mode, or no small images, uses the full imgs, and otherwise imgsSmall is used.
        // With 5 small images and gallery off, the 5 show three to a line.
        val imgs = if (mViewGallery || role.imgsSmall.isNullOrEmpty()) role.imgs else role.imgsSmall
        mSimpleGridView.show(imgs ?: emptyList(), if (mViewGallery) 1 else 3) { url, v -> onLoadImgs(url, v) }
    }

    open fun onLoadAvater(url: String, imageView: ImageView) {}

    open fun onLoadImgs(url: String, imageView: ImageView) {}

    open fun destory() {}
}
