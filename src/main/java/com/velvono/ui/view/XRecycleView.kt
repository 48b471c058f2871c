/*
 * A RecyclerView whose disableAnimate removes the item animator, so list changes appear at once
 * without animation.
 */
package com.velvono.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class XRecycleView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    fun disableAnimate() {
        itemAnimator = null
    }
}
