/*
 * The paging contract of list presenters; both calls report completion through their callbacks.
 */
package com.velvono.ui.base

interface IPageAblePresenter<T> {
    // reloads the first page, then calls done
    fun refreshPage(done: () -> Unit)

    // loads the next page; done gets the flag for stopLoadMore
    fun loadNextPage(done: (Boolean) -> Unit)
}
