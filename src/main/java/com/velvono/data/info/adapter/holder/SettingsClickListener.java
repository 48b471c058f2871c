/*
 * Stateless click handler; its shared INSTANCE opens MainSettingFragment with false through
 * FragmentRouter. TopicViewHolder attaches it to the rename label.
 */
package com.velvono.data.info.adapter.holder;

import android.view.View;

import com.velvono.ui.fragment.MainSettingFragment;
import com.velvono.ui.fragment.router.FragmentRouter;


final class SettingsClickListener implements View.OnClickListener {
    public static final SettingsClickListener INSTANCE = new SettingsClickListener();

    @Override
    public final void onClick(View view) {
        FragmentRouter.INSTANCE.start(MainSettingFragment.Companion.newInstance(false));
    }
}
