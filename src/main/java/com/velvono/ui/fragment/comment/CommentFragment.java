/*
 * Shows the comments of one topic. Factory packs a topic key, title and url into the fragment's
 * arguments, and onActivityCreated copies them into the CommentPresenter and then starts a
 * refresh. The bundle is written and read through the same three static key names, so both sides
 * stay in step. The banner state is a plain flag that starts enabled.
 */
package com.velvono.ui.fragment.comment;

import android.os.Bundle;

import com.velvono.data.info.CommentInfo;
import com.velvono.mvp.BasePresenter;
import com.velvono.ui.base.RoleContract;
import com.velvono.ui.base.RoleFragment;

public final class CommentFragment extends RoleFragment implements RoleContract.View {
    
    /**
     * Key name, not a value: the factory writes under it and onActivityCreated reads under it.
     */
    public static final String getArgTopicTitle() {
        return argTopicTitle;
    }

    public static final String getArgTopicUrl() {
        return argTopicUrl;
    }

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

    public CommentPresenter getCommentPresenter() {
        return this.presenter;
    }
    
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        Bundle arguments = getArguments();
        // Without arguments the presenter gets no topic and no refresh is started here.
        if (arguments != null) {
            // A key missing from the bundle gives null from getString, and that null is passed to
            // the presenter as is.
            getCommentPresenter().setTopicTitle(arguments.getString(argTopicTitle));
            getCommentPresenter().setTopicKey(arguments.getString(argTopicKey));
            getCommentPresenter().setTopicUrl(arguments.getString(argTopicUrl));
            // The refresh comes after all three setters, so the presenter already holds the topic
            // when loading starts.
            startRefresh();
        }
    }

    @Override
    public BasePresenter getPresenter() {
        return getCommentPresenter();
    }

    private boolean bannerEnabled = true;

    public static final class Factory {
        private Factory() {
        }

        public final CommentFragment newInstance(CommentInfo commentInfo) {
            // Only the topic key is passed on; title and url are empty strings.
            return newInstance(commentInfo.getTopicKey(), "", "");
        }

        /**
         * Builds a new fragment whose arguments hold the three values; nothing is loaded until
         * onActivityCreated reads them back.
         */
        public final CommentFragment newInstance(String key, String title, String url) {
            Bundle bundle = new Bundle();
            bundle.putString(CommentFragment.getArgTopicKey(), key);
            bundle.putString(CommentFragment.getArgTopicTitle(), title);
            bundle.putString(CommentFragment.getArgTopicUrl(), url);
            CommentFragment commentFragment = new CommentFragment();
            commentFragment.setArguments(bundle);
            return commentFragment;
        }
    }

    /**
     * One presenter per fragment, created with the instance; getPresenter hands this same object
     * to the base class.
     */
    private CommentPresenter presenter = new CommentPresenter();

    public static final Factory Companion = new Factory();
    /**
     * Changing one of these strings changes both the writing and the reading side at once.
     */
    private static String argTopicTitle = "arg_topic_title";
    private static String argTopicUrl = "arg_topic_url";
    private static String argTopicKey = "arg_topic_key";
}
