/*
 * Keeps a readable pull-refresh flag that also switches XRefreshView's own pull refresh whenever
 * it is set.
 */
package com.velvono.ui.view

import android.content.Context
import android.util.AttributeSet
import com.andview.refreshview.XRefreshView

class SWRefreshView(context: Context, attrs: AttributeSet?) : XRefreshView(context, attrs) {
    var mEnablePullRefresh = true
        set(value) {
            field = value
            setPullRefreshEnable(value)
        }
}
