/*
 * Sets up the main activity. It first writes several static settings of the shared library for
 * ads, sharing, game detail and icons. It then lets the base activity build itself with
 * MainFragment's instance as the root fragment.
 */
package com.galdaren.obrovio;

import android.os.Bundle;

import com.velvono.ad.base.AdMgr;
import com.velvono.data.Res;
import com.velvono.data.info.adapter.holder.BaseGameDetailHolder;
import com.velvono.data.info.adapter.holder.BaseGameItemHolder;
import com.velvono.glide.ImageLoader;
import com.velvono.ui.AbsMainActivity;
import com.velvono.ui.fragment.game.GameDetailFragment;
import com.velvono.ui.fragment.share.ShareFragment;

import me.yokeyword.fragmentation.SupportFragment;

public final class MainActivity extends AbsMainActivity {
    @Override
    public SupportFragment createMainFragment() {
        return MainFragment.Factory.createInstance();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // All these static settings are written before super.onCreate, so they already hold while
        // the base activity creates its content.
        AdMgr.INSTANCE.setVip();
        ShareFragment.Companion.setShareEnabled(false);
        GameDetailFragment.Companion.setDetailEnabled(true);
        BaseGameItemHolder.Companion.setRequest(ImageLoader.INSTANCE.getDefaultRequest());
        BaseGameDetailHolder.Companion.setGameIconWidth(Res.INSTANCE.dimen2px(R.dimen.icon_big));
        super.onCreate(bundle);
    }
}
