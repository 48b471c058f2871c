package com.velvono.ui.fragment.comment;

import android.os.Bundle;

import com.velvono.mvp.BasePresenter;
import com.velvono.ui.base.RoleContract;
import com.velvono.ui.base.RoleFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Hot-comment list for one topic; key, title and url come from arguments and reach the presenter
 * before the first refresh.
 */
public final class CommentHotFragment extends RoleFragment implements RoleContract.View {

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
    public void setBannerEnabled(boolean z) {
        this.visibleToUser = z;
    }

    @Override
    public boolean isBannerEnabled() {
        return this.visibleToUser;
    }

    public HotCommentPresenter getHotCommentPresenter() {
        return this.presenter;
    }
    
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        Bundle arguments = getArguments();
        // Without arguments the presenter gets no topic and no refresh is started here.
        if (arguments != null) {
            HotCommentPresenter hotCommentPresenter = getHotCommentPresenter();
            String string = arguments.getString(argTopicTitle);
            hotCommentPresenter.setTopicTitle(string);
            HotCommentPresenter hotCommentPresenter2 = getHotCommentPresenter();
            String string2 = arguments.getString(argTopicKey);
            hotCommentPresenter2.setTopicKey(string2);
            HotCommentPresenter hotCommentPresenter3 = getHotCommentPresenter();
            String string3 = arguments.getString(argTopicUrl);
            hotCommentPresenter3.setTopicUrl(string3);
            startRefresh();
        }
    }

    @Override
    public BasePresenter getPresenter() {
        return getHotCommentPresenter();
    }
    
    /**
     * Backs the banner flag; true until setBannerEnabled(false) is called.
     */
    private boolean visibleToUser = true;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Stores key, title and url in the arguments bundle that onActivityCreated reads back.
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

        // An url flagged in mask is replaced by an empty string.
        static public CommentHotFragment newInstance$default(Companion companion, String key, String title, String url, int mask, Object obj) {
            // Only bit 4 (url) is handled; key and title pass unchanged even if their bits are
            // set.
            if ((mask & 4) != 0) {
                url = "";
            }
            return companion.newInstance(key, title, url);
        }
    }

    private HotCommentPresenter presenter = new HotCommentPresenter();

    public static final Companion Companion = new Companion(null);
    /**
     * Same key strings as CommentFragment; changing one here must match the keys that newInstance
     * writes.
     */
    private static String argTopicTitle = "arg_topic_title";
    private static String argTopicUrl = "arg_topic_url";
    private static String argTopicKey = "arg_topic_key";
}
