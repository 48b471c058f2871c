/*
 * Ignores the Context and returns SplashContainerHolder's container after calling
 * prepareContainer; a null container throws NullPointerException.
 */
package com.lanmetec.ui.componets.ad

import android.content.Context
import android.view.ViewGroup
import splash.SplashContainerHolder

internal object ContextToViewGroup : Function1<Context, ViewGroup> {
    override fun invoke(context: Context): ViewGroup {
        SplashContainerHolder.prepareContainer()
        return SplashContainerHolder.container()!!
    }
}
