// Stand-in for the com.zyyoona7.extensions unit helpers (KExtensions dimensions.kt): px to dp.
package com.zyyoona7.extensions

import android.content.Context

fun Context.px2dip(px: Int): Float = px.toFloat() / resources.displayMetrics.density
