/*
 * Shows a list backed by a FavPresenter, starting a refresh once the activity is created; it reads
 * no arguments and registers no extra row types or clicks.
 */
package com.velvono.ui.fragment.comment;

import android.os.Bundle;

import com.velvono.mvp.BasePresenter;
import com.velvono.ui.base.RoleContract;
import com.velvono.ui.base.RoleFragment;

public final class FavFragment extends RoleFragment implements RoleContract.View {

    public FavPresenter getFavPresenter() {
        return this.presenter;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Loading needs no input, so it starts right after the base setup.
        startRefresh();
    }

    @Override
    public BasePresenter getPresenter() {
        return getFavPresenter();
    }

    private FavPresenter presenter = new FavPresenter();
}
