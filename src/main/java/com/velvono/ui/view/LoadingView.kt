/*
 * Overlays a centred spinner that starts gone. showLoading and hideLoading switch it on the main
 * thread through FragmentRouter, so any thread may call them. A bound view ignores touches only
 * when forbidTouch has been called and the spinner is showing.
 */
package com.velvono.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.velvono.ui.fragment.router.FragmentRouter

// A spinner over its screen, hidden until showLoading.
class LoadingView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var touchForbidden = false

    init {
        addView(ProgressBar(context), LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        visibility = GONE
    }

    fun showLoading() = FragmentRouter.runOnUi { visibility = VISIBLE }

    fun hideLoading() = FragmentRouter.runOnUi { visibility = GONE }

    // with forbidTouch, a bound view takes no touch while the spinner shows
    @SuppressLint("ClickableViewAccessibility")
    fun addBingdingView(view: View) {
        // Returning true consumes the touch; false lets the view handle it as usual.
        view.setOnTouchListener { _, _ -> touchForbidden && visibility == VISIBLE }
    }

    fun forbidTouch() {
        touchForbidden = true
    }

    companion object {
        /**
         * A depth-first search that returns the first LoadingView in child order, counting the
         * given view itself.
         */
        fun findLoadingView(view: View): LoadingView? = when (view) {
            is LoadingView -> view
            is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findLoadingView(view.getChildAt(it)) }
            else -> null
        }
    }
}
