/*
 * The companion request is one options object shared by every instance and by
 * BaseGameDetailHolder; it is null until set and is passed to ImageLoader as it is.
 */
package com.velvono.data.info.adapter.holder

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.request.RequestOptions
import com.velvono.data.info.base.AbsImageViewHolder
import com.velvono.data.info.base.IRole
import com.velvono.glide.ImageLoader

/** GAME_ITEM row (item_game): the handbook item's icon, name and text. */
open class BaseGameItemHolder(view: View) : AbsImageViewHolder<IRole>(view) {

    override fun onLoadAvater(url: String, imageView: ImageView) {
        ImageLoader.display(url, imageView, request)
    }

    companion object {
        var request: RequestOptions? = null
    }
}
