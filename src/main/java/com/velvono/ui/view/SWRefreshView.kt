package com.velvono.ui.view

import android.content.Context
import android.util.AttributeSet
import com.andview.refreshview.XRefreshView

class SWRefreshView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : XRefreshView(context, attrs) {
    var mEnablePullRefresh = true
        set(value) {
            field = value
            setPullRefreshEnable(value)
        }
}
