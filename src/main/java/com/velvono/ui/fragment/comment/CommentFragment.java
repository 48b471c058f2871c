package com.velvono.ui.fragment.comment;

import android.os.Bundle;

import com.velvono.data.info.CommentInfo;
import com.velvono.mvp.BasePresenter;
import com.velvono.ui.base.RoleContract;
import com.velvono.ui.base.RoleFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Comment page for one topic; key, title and url travel as fragment arguments and are handed to
 * the presenter before the first refresh.
 */
public final class CommentFragment extends RoleFragment implements RoleContract.View {
    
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

    public CommentPresenter getCommentPresenter() {
        return this.presenter;
    }
    
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        Bundle arguments = getArguments();
        // Without arguments the presenter gets no topic and no refresh is started here.
        if (arguments != null) {
            CommentPresenter commentPresenter = getCommentPresenter();
            String string = arguments.getString(argTopicTitle);
            commentPresenter.setTopicTitle(string);
            CommentPresenter commentPresenter2 = getCommentPresenter();
            String string2 = arguments.getString(argTopicKey);
            commentPresenter2.setTopicKey(string2);
            CommentPresenter commentPresenter3 = getCommentPresenter();
            String string3 = arguments.getString(argTopicUrl);
            commentPresenter3.setTopicUrl(string3);
            startRefresh();
        }
    }

    @Override
    public BasePresenter getPresenter() {
        return getCommentPresenter();
    }

    /**
     * Backs the banner flag; starts true, so the banner shows until setBannerEnabled(false) is
     * called.
     */
    private boolean visibleToUser = true;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final CommentFragment newInstance(CommentInfo commentInfo) {
            // Mask 6 sets bits 2 and 4, so title and url become empty strings and only the topic
            // key is passed on.
            return newInstance$default(this, commentInfo.getTopicKey(), null, null, 6, null);
        }

        /**
         * Builds the fragment with its arguments bundle, which onActivityCreated reads back under
         * the same keys.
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

        // Arguments flagged in mask are replaced by empty strings.
        static public CommentFragment newInstance$default(Companion companion, String key, String title, String url, int mask, Object obj) {
            // Bit 2 stands for title and bit 4 for url; key is never replaced, and obj is ignored.
            if ((mask & 2) != 0) {
                title = "";
            }
            if ((mask & 4) != 0) {
                url = "";
            }
            return companion.newInstance(key, title, url);
        }
    }

    private CommentPresenter presenter = new CommentPresenter();

    public static final Companion Companion = new Companion(null);
    /**
     * Keys shared by newInstance and onActivityCreated; renaming one means values written under
     * the old key are no longer found.
     */
    private static String argTopicTitle = "arg_topic_title";
    private static String argTopicUrl = "arg_topic_url";
    private static String argTopicKey = "arg_topic_key";
}
