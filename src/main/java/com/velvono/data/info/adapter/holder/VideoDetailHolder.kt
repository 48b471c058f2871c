/*
 * Binds a media detail row whose image opens a video page when the item has a URL. Grid spacing
 * and gallery mode are set before the base bind. The play badge shows only for a non-blank URL,
 * and both load hooks use the background loader's loadImage.
 */
package com.velvono.data.info.adapter.holder

import android.view.View
import android.widget.ImageView
import com.velvono.common.R
import com.velvono.data.info.MediaInfo
import com.velvono.data.info.ParserInfo
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole
import com.velvono.glide.ImageLoader
import com.velvono.ui.FavAbleFragment
import com.velvono.ui.fragment.router.FragmentRouter

open class VideoDetailHolder<T> : AbsViewHolder<T> {

    constructor(view: View) : super(view)

    override fun bind(element: T) {
        // These are set before super.bind so that they are in place when the base binding runs.
        mSimpleGridView.mPaddingLeft = 0
        mSimpleGridView.mPaddingRight = 0
        mSimpleGridView.mParentPadding = 0
        mSimpleGridView.mGap = 4
        mViewGallery = true
        super.bind(element)
        // T is generic, but the element must be a MediaInfo at runtime or this cast throws.
        val url: String = (element as MediaInfo).url
        itemView.findViewById<ImageView>(R.id.btn_play_video).visibility = if (url.isNullOrBlank()) View.GONE else View.VISIBLE
        mImgView?.setOnClickListener {
            val url = (element as MediaInfo).url
            if (!url.isNullOrBlank()) {
                // The page gets a VIDEO-typed ParserInfo whose parsed video URL is the raw item
                // URL, and it is opened through FragmentRouter.
                val info = ParserInfo().init(element as MediaInfo)
                info.type = IRole.TYPE.VIDEO
                info.parsedVideoUrl = (element as MediaInfo).url
                FragmentRouter.start(FavAbleFragment.newInstance(info))
            }
        }
    }

    override fun onLoadAvater(url: String, imageView: ImageView) {
        ImageLoader.BG.loadImage(url, imageView)
    }


    override fun onLoadImgs(url: String, imageView: ImageView) {
        ImageLoader.BG.loadImage(url, imageView)
    }

}
