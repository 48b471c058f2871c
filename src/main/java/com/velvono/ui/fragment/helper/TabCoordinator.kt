/*
 * Remembers when the exit hint was last shown so that onBack can tell a second press from a first.
 * attach clears that time, and show sets it and toasts.
 */
package com.velvono.ui.fragment.helper

import android.app.Activity
import android.os.SystemClock
import android.widget.Toast
import androidx.fragment.app.FragmentActivity

/**
 * Back-to-exit for the tab roots: the first back shows a hint, a second one within two seconds
 * finishes the activity.
 */
class TabCoordinator {
    private var hintShownAt: Long? = null

    // a newly attached tab root starts without a pending hint
    fun attach(activity: Activity) {
        hintShownAt = null
    }

    fun show(activity: Activity) {
        hintShownAt = SystemClock.elapsedRealtime()
        Toast.makeText(activity, EXIT_HINT, Toast.LENGTH_SHORT).show()
    }

    fun onBack(activity: FragmentActivity) {
        val shownAt = hintShownAt
        // Uses elapsedRealtime, so wall-clock changes don't move the window. For example, a hint
        // at 10000 ms followed by back at 11500 ms finishes the activity; back at 12000 ms shows
        // the hint again.
        if (shownAt != null && SystemClock.elapsedRealtime() - shownAt < EXIT_WINDOW_MS) {
            activity.finish()
        } else {
            show(activity)
        }
    }

    private companion object {
        const val EXIT_WINDOW_MS = 2000L
        const val EXIT_HINT = "再按一次退出"
    }
}
