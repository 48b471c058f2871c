package com.lanmetec.ui.componets.ad

import android.view.ViewGroup
import com.lanmetec.component.AdHandle
import com.lanmetec.component.BaseADInViewGroup

internal class NativeAdBinder(
    private val adHandle: AdHandle?,
    private val adId: String,
) : Function1<ViewGroup, Unit> {
    /**
     * adHandle must be a non-null BaseADInViewGroup, or the cast throws when the view is created.
     */
    override fun invoke(vg: ViewGroup) {
        // Places the ad into the given container and shows it
        (adHandle as BaseADInViewGroup<*>)
            .into(ViewGroupProvider(vg))
            .showAD(adId = adId, callback = IgnoreBooleanCallback)
    }
}
