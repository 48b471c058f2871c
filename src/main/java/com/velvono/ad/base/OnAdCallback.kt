/*
 * Base for ad answers: subclasses implement both callbacks and read loaded native ads from the
 * shared list.
 */
package com.velvono.ad.base

import com.velvono.data.info.AdInfo

/** The answer to an ad request; a native load leaves its ads in [mNaviteAds] before [OnSucceed]. */
abstract class OnAdCallback {
    val mNaviteAds = ArrayList<AdInfo>()

    abstract fun OnSucceed()

    abstract fun Onfail(adname: String, msg: String)
}
