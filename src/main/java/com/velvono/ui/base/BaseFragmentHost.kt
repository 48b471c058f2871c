/*
 * Defines what a list screen exposes to presenters: appending or inserting rows, and the banner
 * flag.
 */
package com.velvono.ui.base

import com.velvono.data.info.base.IRole

interface BaseFragmentHost {
    // the list view a presenter fills
    interface Listener {
        fun appendItems(arrayList: ArrayList<IRole>)
        fun insertItems(arrayList: ArrayList<IRole>, index: Int)
        fun setBannerEnabled(enabled: Boolean)
        fun isBannerEnabled(): Boolean
    }
}
