/*
 * Ties a presenter's view to the fragment's life. The view is attached after creation and detached
 * before destruction, and the step is skipped entirely when getPresenter returns null.
 */
package com.velvono.mvp

import android.os.Bundle
import com.velvono.ui.base.BaseFragment

abstract class BaseMvpFragment<V, P : BasePresenter<in V>> : BaseFragment() {
    open fun getBasePresenter(): P? = null

    open fun getPresenter(): P? = getBasePresenter()

    // the list hosts' flag; nothing reads it
    open fun setBannerEnabled(enabled: Boolean) {}

    open fun isBannerEnabled(): Boolean = false

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast is unchecked, so a subclass must itself implement V.
        getPresenter()?.attachView(this as V)
    }

    override fun onDestroy() {
        getPresenter()?.detachView()
        super.onDestroy()
    }
}
