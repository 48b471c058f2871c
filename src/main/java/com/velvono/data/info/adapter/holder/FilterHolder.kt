/*
 * Binds a filter option as an HTML-formatted label whose colors swap when it is selected. A
 * selected label gets primary-colored text on the translucent action-bar background, and others
 * get action-bar text on the primary background. Rows with an empty name are hidden.
 */
package com.velvono.data.info.adapter.holder

import android.text.Html
import android.view.View
import android.widget.ImageView
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.data.info.FilterInfo
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.glide.ImageLoader

class FilterHolder : AbsViewHolder<FilterInfo> {

    constructor(view: View) : super(view) {

    }

    override fun bind(element: FilterInfo) {
        // Views are looked up only once and then reused on later binds.
        if (mName == null) {
            mName = itemView.findViewById(R.id.name)
            mImgView = itemView.findViewById(R.id.img)
        }
        mName?.text = Html.fromHtml(element.name)
        val nameColor = if (element.select) Res.color(R.color.colorPrimary) else Res.color(R.color.colorActionBar)
        val backgroundId = if (element.select) R.color.colorActionBarTrans else R.color.colorPrimary

        itemView.visibility = if (element.name.isNullOrBlank()) View.VISIBLE else View.GONE
        itemView.visibility = if (element.name.isEmpty()) View.GONE else View.VISIBLE

        mName?.setTextColor(nameColor)
        // The background goes on the label's parent, which must be a View for the cast to hold.
        mName?.parent?.let { (it as View).setBackgroundResource(backgroundId) }
    }

    override fun onLoadAvater(url: String, imageView: ImageView) {
        ImageLoader.BG.display(url, imageView)
    }

    override fun onLoadImgs(url: String, imageView: ImageView) {

    }

}
