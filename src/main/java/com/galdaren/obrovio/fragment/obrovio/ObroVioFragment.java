/*
 * Shows one channel of media items, article or video, in a nine-column grid driven by
 * ObroVioPresenter. A boolean argument set through the Factory picks the channel in onCreate. The
 * same method also registers the holders, layouts, ad slot and the click handlers for filter and
 * sort rows. onActivityCreated then starts the first load, and clicking a filter or sort row
 * stores the choice in the presenter and reloads.
 */
package com.galdaren.obrovio.fragment.obrovio;

import android.content.Context;
import android.os.Bundle;

import com.galdaren.obrovio.R;
import com.velvono.common.FragmentRegistry;
import com.velvono.data.Umeng;
import com.velvono.data.info.AdInfo;
import com.velvono.data.info.adapter.holder.BaseMediaHDHolder;
import com.velvono.data.info.base.IRole;
import com.velvono.mvp.BasePresenter;
import com.velvono.ui.base.BaseFragmentHost;
import com.velvono.ui.base.RoleFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

public final class ObroVioFragment extends RoleFragment implements BaseFragmentHost.Listener {
    /**
     * Single factory object; newInstance is how the fragment is built with its channel argument.
     */
    public static final ObroVioFragment.Factory Companion = new ObroVioFragment.Factory();
    /**
     * Bundle key for the channel flag; newInstance writes it and onCreate reads it back.
     */
    private static final String argIsVideoKey = "arg_is_video";
    private int mSpanCount = 9;
    private ObroVioPresenter presenter = new ObroVioPresenter();

    public static final class Factory {
        private Factory() {
        }

        public final String getArgIsVideoKey() {
            return ObroVioFragment.argIsVideoKey;
        }

        public final ObroVioFragment newInstance(boolean isVideo) {
            ObroVioFragment obroVioFragment = new ObroVioFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean(getArgIsVideoKey(), isVideo);
            obroVioFragment.setArguments(bundle);
            return obroVioFragment;
        }
    }

    @Override
    public void onAdShown(AdInfo adInfo) {
        // Each ad spans 3 of the 9 grid columns, a third of a row.
        adInfo.setLayoutSpanSize(3);
    }

    @Override
    public int getSpanCount() {
        return this.mSpanCount;
    }

    @Override
    public BasePresenter getBasePresenter() {
        return getPresenter();
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // Runs after the base refresh, on every refresh of this list.
        Umeng.INSTANCE.checkUpdate(getActivity(), false);
    }

    public ObroVioPresenter getPresenter() {
        return this.presenter;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        startRefresh();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Shared registrations come first; the media, filter and sort entries below are added to
        // the same factory after them.
        FragmentRegistry.INSTANCE.registerHolders(getMFactory());
        FragmentRegistry.INSTANCE.registerLayouts(getMFactory());
        ObroVioSource source = getPresenter().getSource();
        Bundle arguments = getArguments();
        String channel;
        // without arguments the video list is shown
        if (arguments != null ? arguments.getBoolean(argIsVideoKey) : true) {
            // Example: newInstance(true) stores true, so this branch picks the video channel;
            // newInstance(false) takes the else branch and the article channel.
            channel = getPresenter().getSource().getVideoChannel();
        } else {
            channel = getPresenter().getSource().getArticleChannel();
        }
        // The channel is set here in onCreate, before onActivityCreated starts the first load, so
        // that load already uses it.
        source.setChannel(channel);
        getMFactory().registGdtNativeInGrid(BaseMediaHDHolder.Companion.getMWidth(), BaseMediaHDHolder.Companion.getMHeight());
        getMFactory().registLayout(IRole.TYPE.ARTICLE, R.layout.item_media_hd);
        getMFactory().registLayout(IRole.TYPE.VIDEO, R.layout.item_media_hd);
        // Articles and videos share one layout and both get a BaseMediaHDHolder; only the factory
        // object differs.
        getMFactory().registHolder(IRole.TYPE.ARTICLE, ArticleHolderFactory.INSTANCE);
        getMFactory().registHolder(IRole.TYPE.VIDEO, VideoHolderFactory.INSTANCE);
        // picking a filter reloads the list with that filter
        final class FilterClickHandler extends Lambda implements Function3 {
            FilterClickHandler() {
                super(3);
            }

            @Override
            public Object invoke(Object role, Object context, Object position) {
                // Bridges the untyped Function3 call to the typed overload; the position arrives
                // boxed and is unwrapped through Number.
                invoke((IRole) role, (Context) context, ((Number) position).intValue());
                return Unit.INSTANCE;
            }

            public final void invoke(IRole role, Context context, int position) {
                // The filter is keyed by the clicked role's name, then the list is refreshed.
                ObroVioFragment.this.getPresenter().setFilter(role.getName());
                ObroVioFragment.this.startRefresh();
            }
        }
        getMFactory().registClick(IRole.TYPE.FILTER, new FilterClickHandler());
        getMFactory().registLayout(IRole.TYPE.SETTING_STAR, R.layout.item_filter_img);
        // Sort rows reuse FilterHolder through SortHolderFactory, with a text layout.
        getMFactory().registHolder(IRole.TYPE.SORT, SortHolderFactory.INSTANCE);
        getMFactory().registLayout(IRole.TYPE.SORT, R.layout.item_sort_text);
        // picking a sort order reloads the list in that order
        final class SortClickHandler extends Lambda implements Function3 {
            SortClickHandler() {
                super(3);
            }

            @Override
            public Object invoke(Object role, Object context, Object position) {
                invoke((IRole) role, (Context) context, ((Number) position).intValue());
                return Unit.INSTANCE;
            }

            public final void invoke(IRole role, Context context, int position) {
                // Same flow as the filter handler, but the name is stored as the sort order.
                ObroVioFragment.this.getPresenter().setSort(role.getName());
                ObroVioFragment.this.startRefresh();
            }
        }
        getMFactory().registClick(IRole.TYPE.SORT, new SortClickHandler());
    }
}
