/*
 * Screen width in pixels converted to dp and returned as a Float.
 */
package com.lanmetec.ui.componets.ad

import util.DisplayUtils

internal val ScreenWidthDp: () -> Float = {
    DisplayUtils.px2dp(DisplayUtils.screenWidth()).toFloat()
}
