/*
 * Collects a title, an optional left drawable and a left action, then passes them to
 * ToolbarHint.show. bind and title return this for chaining, and the init calls decide whether
 * there is a back action.
 */
package com.velvono.ui.view

import me.yokeyword.fragmentation.SupportFragment

// Fills a ToolbarHint: a title, and a back button for pushed screens.
class ToolbarDelegate {
    private var toolbar: ToolbarHint? = null
    private var title = ""
    private var leftDrawable = 0
    private var onLeft: (() -> Unit)? = null

    fun bind(toolbar: ToolbarHint): ToolbarDelegate = apply { this.toolbar = toolbar }

    fun title(title: String): ToolbarDelegate = apply { this.title = title }

    fun setLeftDrawable(drawableRes: Int) {
        leftDrawable = drawableRes
    }

    fun initMainToolbar() {
        onLeft = null
        initToolBar()
    }

    fun initBackAbleToolbar(fragment: SupportFragment) {
        // The back button goes through the activity's back dispatcher, so it behaves like the
        // system back.
        onLeft = { fragment.activity?.onBackPressedDispatcher?.onBackPressed() }
        initToolBar()
    }

    fun initToolBar() {
        toolbar?.show(title, leftDrawable, onLeft)
    }
}
