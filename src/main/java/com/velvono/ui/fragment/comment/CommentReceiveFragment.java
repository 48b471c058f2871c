/*
 * Lists received comments through a ReceivePresenter and makes each RECEIVE row open that
 * comment's topic page via ReceiveClickHandler. No arguments are read; loading starts as soon as
 * the activity exists.
 */
package com.velvono.ui.fragment.comment;

import android.os.Bundle;

import com.velvono.data.info.base.IRole;
import com.velvono.mvp.BasePresenter;
import com.velvono.ui.base.RoleContract;
import com.velvono.ui.base.RoleFragment;

public final class CommentReceiveFragment extends RoleFragment implements RoleContract.View {

    public ReceivePresenter getReceivePresenter() {
        return this.presenter;
    }
    
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        startRefresh();
        // Ties clicks on RECEIVE rows to the shared handler, which opens the topic of the clicked
        // comment.
        getMFactory().registClick(IRole.TYPE.RECEIVE, ReceiveClickHandler.INSTANCE);
    }

    @Override
    public BasePresenter getPresenter() {
        return getReceivePresenter();
    }

    private ReceivePresenter presenter = new ReceivePresenter();
}
