/*
 * Binds a sort entry: after the base bind, the image is replaced by the sort icon in the
 * action-bar color, and both load hooks do nothing.
 */
package com.velvono.data.info.adapter.holder

import android.view.View
import android.widget.ImageView
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole

class SortHolder : AbsViewHolder<IRole> {
    constructor(view: View) : super(view)

    override fun bind(element: IRole) {
        super.bind(element)
        mImgView?.setImageDrawable(Res.drawable(R.drawable.icon_sort, R.color.colorActionBar))
    }

    override fun onLoadAvater(url: String, imageView: ImageView) {

    }

    override fun onLoadImgs(url: String, imageView: ImageView) {

    }
}
