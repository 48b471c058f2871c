/*
 * Shows a grid list of saved items in nine columns, backed by its own presenter. Once the activity
 * exists, it registers the media layout and holders for article and video rows, plus a native ad
 * slot sized like a media item. It then starts the first load and titles the sub toolbar if one is
 * present. Back presses are passed to a tab coordinator.
 */
package com.galdaren.obrovio.fragment.obrovio;

import android.os.Bundle;
import android.view.View;

import com.galdaren.obrovio.R;
import com.velvono.data.Res;
import com.velvono.data.info.AdInfo;
import com.velvono.data.info.adapter.holder.BaseMediaHDHolder;
import com.velvono.data.info.base.IRole;
import com.velvono.mvp.BasePresenter;
import com.velvono.ui.base.BaseFragmentHost;
import com.velvono.ui.base.RoleFragment;
import com.velvono.ui.fragment.helper.TabCoordinator;
import com.velvono.ui.view.ToolbarDelegate;
import com.velvono.ui.view.ToolbarHint;

public final class ObroVioFavFragment extends RoleFragment implements BaseFragmentHost.Listener {
    /**
     * Grid width in columns; ads take 3 of these 9, so an ad fills a third of a row.
     */
    private int mSpanCount = 9;
    private ObroVioFavPresenter presenter = new ObroVioFavPresenter();
    private TabCoordinator tabCoordinator = new TabCoordinator();

    @Override
    public void onAdShown(AdInfo adInfo) {
        super.onAdShown(adInfo);
        adInfo.setLayoutSpanSize(3);
    }

    @Override
    public int getSpanCount() {
        return this.mSpanCount;
    }

    public ObroVioFavPresenter getPresenter() {
        return this.presenter;
    }

    @Override
    public BasePresenter getBasePresenter() {
        return getPresenter();
    }

    @Override
    public boolean handleBackPress() {
        tabCoordinator.onBack(_mActivity);
        // Always returns true after the coordinator has acted on the hosting activity.
        return true;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        getMFactory().registLayout(IRole.TYPE.ARTICLE, R.layout.item_media_hd);
        getMFactory().registLayout(IRole.TYPE.VIDEO, R.layout.item_media_hd);
        getMFactory().registHolder(IRole.TYPE.ARTICLE, ArticleMediaHolderFactory.INSTANCE);
        getMFactory().registHolder(IRole.TYPE.VIDEO, VideoMediaHolderFactory.INSTANCE);
        // The ad slot uses the media holder's width and height, so it lines up with the items
        // around it.
        getMFactory().registGdtNativeInGrid(BaseMediaHDHolder.Companion.getMWidth(), BaseMediaHDHolder.Companion.getMHeight());
        startRefresh();
        View view = getView();
        if (view != null) {
            View subToolbar = view.findViewById(R.id.sub_toolbar);
            // The title is only set when the view with that id is a ToolbarHint; otherwise the
            // toolbar is left as it is.
            if (subToolbar instanceof ToolbarHint) {
                new ToolbarDelegate().bind((ToolbarHint) subToolbar).title(Res.INSTANCE.str(R.string.setting_fav)).initMainToolbar();
            }
        }
    }
}
