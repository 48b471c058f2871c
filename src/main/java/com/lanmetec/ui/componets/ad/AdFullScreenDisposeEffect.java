/*
 * The dispose handler of a full-screen ad effect. Its four package-private fields are read only in
 * dispose and must be set by whoever builds it; dispose runs three steps in a fixed order, the
 * last handing the activity and the ads list to AdCachePool for release.
 */
package com.lanmetec.ui.componets.ad;

import android.app.Activity;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.State;

import com.fennotix.ad.network.AdCachePool;
import com.lanmetec.component.AdEventDispatcher;

import java.util.List;

/**
 * Runs when the full-screen ad effect leaves composition or its keys change.
 */
public final class AdFullScreenDisposeEffect implements DisposableEffectResult {
    State state;
    AdEventDispatcher dispatcher;
    Activity activity;
    List ads;

    @Override
    public void dispose() {
        androidx.compose.foundation.gestures.a_2.a(this.state.getValue());
        // The event fires before the release so handlers still get the ads list.
        this.dispatcher.dispatch(new AdLoadEvent(this.ads));
        AdCachePool.INSTANCE.release(this.activity, this.ads);
    }
}
