/*
 * Loads icons with BaseGameItemHolder's shared request options, so both holders change together
 * when that field is set.
 */
package com.velvono.data.info.adapter.holder

import android.view.View
import android.widget.ImageView
import com.velvono.data.info.base.AbsImageViewHolder
import com.velvono.data.info.base.IRole
import com.velvono.glide.ImageLoader

/** GAME_DETAIL row: the item's icon at gameIconWidth (once set), its text and images. */
class BaseGameDetailHolder(view: View) : AbsImageViewHolder<IRole>(view) {

    override fun onLoadAvater(url: String, imageView: ImageView) {
        // Resizes only when gameIconWidth is positive and the view has layout params; 0 keeps the
        // layout's size.
        if (gameIconWidth > 0) imageView.layoutParams?.apply { width = gameIconWidth; height = gameIconWidth }
        ImageLoader.display(url, imageView, BaseGameItemHolder.request)
    }

    companion object {
        var gameIconWidth = 0
    }
}
