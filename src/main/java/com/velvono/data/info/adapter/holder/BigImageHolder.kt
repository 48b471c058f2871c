/*
 * Shows one full-width image per row with a position caption, and builds the ImageInfo lists that
 * feed such rows. On bind, Glide loads the cover with an error drawable. Its listener resizes the
 * view to the image's aspect ratio once the drawable arrives. The companion helpers turn a list of
 * URLs either into one BIGPICTURE entry per URL or into a single PICTURE entry that holds them
 * all.
 */
package com.velvono.data.info.adapter.holder

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.data.info.ImageInfo
import com.velvono.data.info.base.AbsImageViewHolder
import com.velvono.data.info.base.IRole
import com.velvono.glide.GlideRequests
import com.velvono.glide.ImageLoader

class BigImageHolder : AbsImageViewHolder<ImageInfo> {
    constructor(view: View) : super(view)

    override fun bind(element: ImageInfo) {
        if (mImgView == null) {
            mImgView = itemView.findViewById(R.id.img)
            mName = itemView.findViewById(R.id.name)
        }
        mName?.text = element.name
        mImgView?.apply {
            GlideRequests.with(this).load(ImageLoader.BG.toUrl(element.cover)).error(Res.errorDrawable).listener(object : RequestListener<Drawable?> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable?>?, isFirstResource: Boolean): Boolean {
                    return false
                }

                override fun onResourceReady(drawable: Drawable?, model: Any?, target: Target<Drawable?>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    // Scale the view height to the image's aspect ratio
                    mImgView?.layoutParams?.apply {
                        // For example, with a 1080 display and 30 padding the width is 1020, and
                        // an 800x600 image gives a height of 1020*600/800 = 765. A null drawable
                        // falls back to 1 and 0, which gives a height of 0 instead of a division
                        // by zero.
                        val defWidth: Int = Res.displayWidth() - 2 * Res.listPadding()
                        val srcWidth: Int = drawable?.intrinsicWidth ?: 1
                        val srcHeight: Int = drawable?.intrinsicHeight ?: 0
                        height = defWidth * srcHeight / srcWidth
                    }
                    // Returning false lets Glide go on and set the drawable into the view.
                    return false
                }
            }).into(this)
        }
    }

    companion object {
        /**
         * Each entry keeps the whole list and its own index, with a caption such as "2 / 5". An
         * empty list gives an empty result.
         */
        fun getBigImageInfos(arrayList: ArrayList<String>, spanSize: Int = 6): ArrayList<ImageInfo> {
            val list: ArrayList<ImageInfo> = arrayListOf()
            for (i in arrayList.indices) {
                val info = ImageInfo()
                info.type = IRole.TYPE.BIGPICTURE
                info.layoutSpanSize = spanSize
                info.cover = arrayList[i]
                info.name = "${i + 1} / ${arrayList.size}"
                info.imgs = arrayList
                info.pos = i
                list.add(info)
            }
            return list
        }

        fun getImageInfo(arrayList: ArrayList<String>, spanSize: Int = 6): IRole {
            val info = ImageInfo()
            info.imgs = arrayList
            // Both fields point at the same list.
            info.imgsSmall = arrayList
            info.type = IRole.TYPE.PICTURE
            info.layoutSpanSize = spanSize
            return info
        }
    }
}
