/*
 * Screen width scaled by getDefaultRatio, truncated to whole pixels, then converted to dp.
 */
package com.lanmetec.ui.componets.ad

import util.DisplayUtils

internal val ScaledScreenWidthDp: () -> Float = {
    DisplayUtils.px2dp((DisplayUtils.screenWidth() * getDefaultRatio()).toInt()).toFloat()
}
