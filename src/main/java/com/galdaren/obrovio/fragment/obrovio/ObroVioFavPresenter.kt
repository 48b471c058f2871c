/*
 * Hands all saved favourites to the host view in one batch.
 */
package com.galdaren.obrovio.fragment.obrovio

import com.velvono.data.info.FavoriteMgr
import com.velvono.data.info.base.IRole
import com.velvono.mvp.BasePresenter
import com.velvono.ui.base.BaseFragmentHost
import com.velvono.ui.base.IPageAblePresenter

/** The favourites, newest first, three a row of the nine-column grid. */
class ObroVioFavPresenter : BasePresenter<BaseFragmentHost.Listener>(), IPageAblePresenter<IRole> {

    override fun refreshPage(done: () -> Unit) {
        // Each favourite gets a span of 3; with no view attached nothing is added, yet done still
        // runs.
        mView?.appendItems(FavoriteMgr.favorites().mapTo(ArrayList<IRole>()) { it.apply { layoutSpanSize = 3 } })
        done()
    }

    // the whole list comes with the first page
    override fun loadNextPage(done: (Boolean) -> Unit) = done(true)
}
