package com.velvono.mvp

import android.os.Bundle
import com.velvono.ui.base.BaseFragment

abstract class BaseMvpFragment<V, P : BasePresenter<in V>> : BaseFragment() {
    private var bannerEnabled = false

    open fun getBasePresenter(): P? = null

    open fun getPresenter(): P? = getBasePresenter()

    open fun setBannerEnabled(enabled: Boolean) {
        bannerEnabled = enabled
    }

    open fun isBannerEnabled(): Boolean = bannerEnabled

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getPresenter()?.attachView(this as V)
    }

    override fun onDestroy() {
        getPresenter()?.detachView()
        super.onDestroy()
    }
}
