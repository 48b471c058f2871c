/*
 * Stacks a toolbar, a header slot and a tab row at the top of a vertical layout, ahead of any
 * children from XML. setupWithViewPager builds one equal-width tab per adapter page and keeps tabs
 * and pager in step both ways: a tab click sets the page, and a page change restyles the tabs.
 */
package com.velvono.ui.view

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.velvono.common.R

// Toolbar, an optional header and one tab per pager page, above the children of its layout.
class CoordinatorTabLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    val mToolbar = ToolbarHint(context)
    private val header = FrameLayout(context)
    private val tabs = LinearLayout(context)

    init {
        orientation = VERTICAL
        // The explicit indexes 0 to 2 put these three views before the children the XML inflates,
        // which are added after the constructor.
        addView(mToolbar, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(header, 1, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(tabs, 2, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    // keeps the toolbar below the status bar
    fun setToolbarPadding(activity: Activity) {
        mToolbar.setPadding(0, SystemView.getStatusBarHeight(activity), 0, 0)
    }

    fun addHeaderView(view: View?) {
        header.removeAllViews()
        view?.let { header.addView(it) }
    }

    fun setupWithViewPager(pager: ViewPager) {
        // Old tabs are removed first. A pager without an adapter is left with no tabs.
        tabs.removeAllViews()
        val adapter = pager.adapter ?: return
        // Ten dp in pixels; at density 2.75 that is 27 px after truncation.
        val pad = (10 * resources.displayMetrics.density).toInt()
        for (i in 0 until adapter.count) {
            tabs.addView(TextView(context).apply {
                text = adapter.getPageTitle(i)
                gravity = Gravity.CENTER
                setPadding(0, pad, 0, pad)
                setTextColor(ContextCompat.getColor(context, R.color.white))
                setOnClickListener { pager.currentItem = i }
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = select(position)
        })
        select(pager.currentItem)
    }

    private fun select(position: Int) {
        for (i in 0 until tabs.childCount) {
            (tabs.getChildAt(i) as TextView).apply {
                isSelected = i == position
                typeface = if (i == position) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                // The selected tab is bold and opaque, and the others are dimmed to 60 percent. A
                // position outside the tab range leaves every tab dimmed.
                alpha = if (i == position) 1f else 0.6f
            }
        }
    }

    object SystemView {
        fun getStatusBarHeight(activity: Activity?): Int {
            val res = activity?.resources ?: return 0
            // Looks up the platform's status bar dimension by name. It yields 0 when the dimension
            // is not found or there is no activity.
            val id = res.getIdentifier("status_bar_height", "dimen", "android")
            return if (id > 0) res.getDimensionPixelSize(id) else 0
        }
    }
}
