/*
 * Pages the favourites, read from FavoriteMgr at each refresh.
 */
package com.velvono.ui.fragment.comment

import com.velvono.data.info.FavoriteMgr

/** The favourites, newest first. */
class FavPresenter : ListPresenter() {
    override fun read() = FavoriteMgr.favorites()
}
