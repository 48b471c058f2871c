/*
 * Holds the attached view, which is null before attachView and after detachView.
 */
package com.velvono.mvp

open class BasePresenter<in V> {
    var mView: @UnsafeVariance V? = null

    open fun attachView(view: V) {
        mView = view
    }

    open fun detachView() {
        mView = null
    }
}
