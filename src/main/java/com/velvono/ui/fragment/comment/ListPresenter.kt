/*
 * Pages an in-memory list: refreshPage rereads all rows and shows the first page, and loadNextPage
 * shows the next one, both through appendItems.
 */
package com.velvono.ui.fragment.comment

import com.velvono.data.info.base.IRole
import com.velvono.mvp.BasePresenter
import com.velvono.ui.base.BaseFragmentHost
import com.velvono.ui.base.IPageAblePresenter

/** Reads its rows at each refresh and hands them to the view a page at a time. */
abstract class ListPresenter : BasePresenter<BaseFragmentHost.Listener>(), IPageAblePresenter<IRole> {
    private var rows: List<IRole> = emptyList()
    private var shown = 0

    abstract fun read(): List<IRole>

    override fun refreshPage(done: () -> Unit) {
        // read is called synchronously, on the thread that asks for the refresh.
        rows = read()
        shown = 0
        nextPage()
        done()
    }

    override fun loadNextPage(done: (Boolean) -> Unit) {
        nextPage()
        done(true)
    }

    // an empty page too, so the view knows the load ended
    private fun nextPage() {
        // With 45 rows the pages are 0–20, 20–40 and 40–45, then an empty page, since shown stops
        // at rows.size.
        val page = ArrayList(rows.subList(shown, minOf(shown + PAGE_SIZE, rows.size)))
        shown += page.size
        mView?.appendItems(page)
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}
