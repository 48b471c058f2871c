/*
 * Shows a list of string choices as buttons on a transparent layout and reports which one was
 * tapped. Factory.newInstance stores the pick callback in a static field and the strings in the
 * arguments; onActivityCreated registers the button row type, turns each string into a row that
 * carries its index, and refreshes. A click passes that index to the current callback and
 * refreshes again. The callback is shared by every instance, so the latest newInstance or
 * setOnPick decides who hears a pick.
 */
package com.velvono.ui.fragment.comment;

import android.content.Context;
import android.os.Bundle;

import com.velvono.data.info.SimpleRoleInfo;
import com.velvono.data.info.base.IRole;
import com.velvono.mvp.BasePresenter;
import com.velvono.ui.base.RoleContract;
import com.velvono.ui.base.RoleFragment;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

public final class SelectFragment extends RoleFragment implements RoleContract.View {

    /**
     * Static, so it replaces the callback for all SelectFragment instances at once.
     */
    public static final void setOnPick(Function1 listener) {
        onPick = listener;
    }

    public static final Function1 getOnPick() {
        return onPick;
    }

    public static final String getArgSelections() {
        return argSelections;
    }

    @Override
    public int getLayoutId() {
        return com.velvono.common.R.layout.fragment_role_transparent;
    }

    public SelectPresenter getSelectPresenter() {
        return this.presenter;
    }
    
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Layout, holder builder and click handler are all registered for BUTTON before the rows
        // are built, so each button row can be inflated, bound and clicked.
        getMFactory().registLayout(IRole.TYPE.BUTTON, com.velvono.common.R.layout.item_button);
        getMFactory().registHolder(IRole.TYPE.BUTTON, ButtonHolderFactory.INSTANCE);
        getMFactory().registClick(IRole.TYPE.BUTTON, new ButtonClickListener());
        Bundle arguments = getArguments();
        // Missing arguments or a missing list leave the presenter's roles untouched.
        ArrayList<String> selections = arguments != null ? arguments.getStringArrayList(argSelections) : null;
        if (selections != null) {
            // A fresh list replaces any earlier roles, so building again does not pile up
            // duplicate buttons.
            getSelectPresenter().setRoles(new ArrayList<IRole>());
            long index = 0;
            // Each selection becomes a button whose time_long holds its index.
            for (String selection : selections) {
                ArrayList<IRole> roles = getSelectPresenter().getRoles();
                SimpleRoleInfo info = new SimpleRoleInfo();
                info.setType(IRole.TYPE.BUTTON);
                info.setName(selection);
                // For the list ["A", "B"], the rows get time_long 0 and 1.
                info.setTime_long(index);
                index++;
                roles.add(info);
            }
        }
        // Runs whether or not selections were given.
        startRefresh();
    }
    
    @Override
    public BasePresenter getPresenter() {
        return getSelectPresenter();
    }

    /**
     * Inner class, so it can call the owning fragment's startRefresh after a pick.
     */
    final class ButtonClickListener extends Lambda implements Function3 {
        ButtonClickListener() {
            super(3);
        }

        @Override
        public Object invoke(Object role, Object context, Object position) {
            invoke((IRole) role, (Context) context, ((Number) position).intValue());
            return Unit.INSTANCE;
        }

        public final void invoke(IRole role, Context context, int position) {
            // Read at click time, so it sees whichever callback was set last.
            Function1<Integer, Unit> onPick = Companion.getOnPick();
            if (onPick != null) {
                // Reports the index stored in time_long rather than the adapter position; a null
                // callback drops the pick.
                onPick.invoke((int) role.getTime_long());
            }
            // The list refreshes after every click, even when no callback is set.
            startRefresh();
        }
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * The callback is stored before the fragment exists; with two strings the fragment shows
         * two buttons that report 0 and 1.
         */
        public final SelectFragment newInstance(ArrayList<String> selections, Function1<? super Integer, Unit> onPick) {
            setOnPick(onPick);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList(argSelections, selections);
            SelectFragment selectFragment = new SelectFragment();
            selectFragment.setArguments(bundle);
            return selectFragment;
        }

        public final Function1<Integer, Unit> getOnPick() {
            return SelectFragment.getOnPick();
        }

        public final String getArgSelections() {
            return SelectFragment.getArgSelections();
        }

        public final void setOnPick(Function1<? super Integer, Unit> onPick) {
            SelectFragment.setOnPick(onPick);
        }
    }

    private SelectPresenter presenter = new SelectPresenter();

    public static final Factory Companion = new Factory();
    private static String argSelections = "arg_selections";
    /**
     * Starts as a callback that ignores the index, so clicks before any newInstance call report to
     * nothing.
     */
    private static Function1<? super Integer, Unit> onPick = DefaultPickListener.INSTANCE;
}
