/*
 * Rebuilds its container on every show call as rows of image views, handing each view and its url
 * to the caller's load function.
 */
package com.velvono.ui.view

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.velvono.common.R
import com.velvono.data.Res

/**
 * Lays the images of a row out in [container] (a vertical LinearLayout), `columns` square cells a
 * line, sized from the screen width less the list padding ([mParentPadding] on each side), its own
 * paddings and the gaps. One column gives full-width images at their own height.
 */
class SimpleGridView(private val container: LinearLayout?) {
    var mPaddingLeft = 0
    var mPaddingRight = 0
    var mParentPadding = Res.listPadding()
    var mGap = Res.dimen2px(R.dimen.grid_gap)

    fun show(urls: List<String>, columns: Int, load: (String, ImageView) -> Unit) {
        val box = container ?: return
        box.removeAllViews()
        // An empty list leaves the container cleared and hidden.
        box.visibility = if (urls.isEmpty()) View.GONE else View.VISIBLE
        box.orientation = LinearLayout.VERTICAL
        box.setPadding(mPaddingLeft, box.paddingTop, mPaddingRight, box.paddingBottom)
        // For example, width 1080, parent padding 30, own paddings 0 and a gap of 10 with 3
        // columns give (1080 - 60 - 20) / 3 = 333 px per cell.
        val size = (Res.displayWidth() - 2 * mParentPadding - mPaddingLeft - mPaddingRight - (columns - 1) * mGap) / columns
        // chunked leaves a shorter last row; seven urls in three columns make rows of 3, 3 and 1.
        urls.chunked(columns).forEachIndexed { r, line ->
            val row = LinearLayout(box.context)
            line.forEachIndexed { i, url ->
                val img = ImageView(box.context)
                val lp = LinearLayout.LayoutParams(size, if (columns == 1) ViewGroup.LayoutParams.WRAP_CONTENT else size)
                // Gaps go only between cells and between rows, never before the first one.
                if (i > 0) lp.leftMargin = mGap
                if (columns == 1) img.adjustViewBounds = true else img.scaleType = ImageView.ScaleType.CENTER_CROP
                row.addView(img, lp)
                load(url, img)
            }
            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            if (r > 0) lp.topMargin = mGap
            box.addView(row, lp)
        }
    }
}
