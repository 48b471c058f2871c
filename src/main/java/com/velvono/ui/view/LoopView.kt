package com.velvono.ui.view

import android.content.Context
import android.util.AttributeSet
import com.zhouwei.mzbanner.MZBannerView

// The loop-news banner.
class LoopView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : MZBannerView(context, attrs)
