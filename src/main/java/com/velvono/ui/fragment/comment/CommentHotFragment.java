/*
 * Shows the hot comments of one topic through a HotCommentPresenter. Factory stores a key, title
 * and url in the arguments bundle; onActivityCreated feeds them to the presenter and starts a
 * refresh. Unlike CommentFragment, only the three-string builder exists here.
 */
package com.velvono.ui.fragment.comment;

import android.os.Bundle;

import com.velvono.mvp.BasePresenter;
import com.velvono.ui.base.RoleContract;
import com.velvono.ui.base.RoleFragment;

public final class CommentHotFragment extends RoleFragment implements RoleContract.View {

    public static final String getArgTopicTitle() {
        return argTopicTitle;
    }

    public static final String getArgTopicUrl() {
        return argTopicUrl;
    }

    /**
     * Key name shared by the factory, which writes it, and onActivityCreated, which reads it.
     */
    public static final String getArgTopicKey() {
        return argTopicKey;
    }

    @Override
    public void setBannerEnabled(boolean enabled) {
        this.bannerEnabled = enabled;
    }

    @Override
    public boolean isBannerEnabled() {
        return this.bannerEnabled;
    }

    public HotCommentPresenter getHotCommentPresenter() {
        return this.presenter;
    }
    
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        Bundle arguments = getArguments();
        // With no arguments bundle nothing is set and no refresh starts.
        if (arguments != null) {
            getHotCommentPresenter().setTopicTitle(arguments.getString(argTopicTitle));
            getHotCommentPresenter().setTopicKey(arguments.getString(argTopicKey));
            getHotCommentPresenter().setTopicUrl(arguments.getString(argTopicUrl));
            // Runs only after the topic values are in the presenter.
            startRefresh();
        }
    }

    @Override
    public BasePresenter getPresenter() {
        return getHotCommentPresenter();
    }
    
    private boolean bannerEnabled = true;

    public static final class Factory {
        private Factory() {
        }

        /**
         * Every value lands under its key; a null string is stored and later read back as null.
         */
        public final CommentHotFragment newInstance(String key, String title, String url) {
            Bundle bundle = new Bundle();
            bundle.putString(CommentHotFragment.getArgTopicKey(), key);
            bundle.putString(CommentHotFragment.getArgTopicTitle(), title);
            bundle.putString(CommentHotFragment.getArgTopicUrl(), url);
            CommentHotFragment commentFragment = new CommentHotFragment();
            commentFragment.setArguments(bundle);
            return commentFragment;
        }
    }

    /**
     * Created once per fragment and returned by getPresenter.
     */
    private HotCommentPresenter presenter = new HotCommentPresenter();

    public static final Factory Companion = new Factory();
    /**
     * Same key strings as CommentFragment, but kept as separate fields of this class.
     */
    private static String argTopicTitle = "arg_topic_title";
    private static String argTopicUrl = "arg_topic_url";
    private static String argTopicKey = "arg_topic_key";
}
