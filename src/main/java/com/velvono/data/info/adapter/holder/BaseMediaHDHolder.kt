/*
 * Binds a media item into a square thumbnail cell with a favorite toggle. Each bind finds the
 * favorite button once, paints its icon from FavoriteMgr, and wires a click that toggles the
 * favorite and repaints it. The thumbnail size comes from the shared companion values.
 */
package com.velvono.data.info.adapter.holder

import android.view.View
import android.widget.ImageView
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.data.info.FavoriteMgr
import com.velvono.data.info.MediaInfo
import com.velvono.data.info.ParserInfo
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.glide.ImageLoader

class BaseMediaHDHolder : AbsViewHolder<MediaInfo> {
    var mFavFlag: ImageView? = null
    var mFavAble = false

    constructor(view: View) : super(view)

    override fun bind(element: MediaInfo) {
        super.bind(element)
        if (mFavFlag == null) {
            mFavFlag = itemView.findViewById(R.id.btn_fav)
        }
        // Reads FavoriteMgr on each call, so running it again after a click shows the new state.
        val updateIcon = {
            val color: Int
            val id: Int
            if (FavoriteMgr.isFavorite(element.url)) {
                color = R.color.colorActionBar
                id = R.drawable.ic_favorite
            } else {
                color = R.color.white
                id = R.drawable.ic_favorite_border
            }
            mFavFlag?.setImageDrawable(Res.drawable(id, color))
        }
        updateIcon()
        // Set again on every bind, so the listener captures the item now shown rather than one
        // from an earlier use of this recycled holder.
        mFavFlag?.setOnClickListener {
            FavoriteMgr.onClickFav(ParserInfo().init(element))
            FavoriteMgr.isFavorite(element.url)
            updateIcon()
        }

        mImgView?.layoutParams?.apply {
            width = mWidth
            height = mHeight
        }
    }

    override fun onLoadAvater(url: String, imageView: ImageView) {
        ImageLoader.BG.load(url, imageView)
    }

    override fun onLoadImgs(url: String, imageView: ImageView) {

    }

    companion object {
        /**
         * Shared by all instances. For example, a 1080 px display gives 340, and the height equals
         * the width.
         */
        var mWidth: Int = (Res.displayWidth() * 0.315).toInt()
        var mHeight: Int = (mWidth)
    }
}
