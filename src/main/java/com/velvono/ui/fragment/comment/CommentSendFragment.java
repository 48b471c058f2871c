/*
 * Lists sent comments through a SendPresenter and sends clicks on SEND rows to SendClickHandler,
 * which opens the topic of the clicked comment. It reads no arguments and refreshes once the
 * activity is created.
 */
package com.velvono.ui.fragment.comment;

import android.os.Bundle;

import com.velvono.data.info.base.IRole;
import com.velvono.mvp.BasePresenter;
import com.velvono.ui.base.RoleContract;
import com.velvono.ui.base.RoleFragment;

public final class CommentSendFragment extends RoleFragment implements RoleContract.View {

    public SendPresenter getSendPresenter() {
        return this.presenter;
    }
    
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        startRefresh();
        // Only SEND rows get this handler; other row types keep whatever the factory already has.
        getMFactory().registClick(IRole.TYPE.SEND, SendClickHandler.INSTANCE);
    }

    @Override
    public BasePresenter getPresenter() {
        return getSendPresenter();
    }

    private SendPresenter presenter = new SendPresenter();
}
