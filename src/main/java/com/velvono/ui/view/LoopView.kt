package com.velvono.ui.view

import android.content.Context
import android.util.AttributeSet
import com.zhouwei.mzbanner.MZBannerView

// The loop-news banner.
class LoopView(context: Context, attrs: AttributeSet?) : MZBannerView(context, attrs)
