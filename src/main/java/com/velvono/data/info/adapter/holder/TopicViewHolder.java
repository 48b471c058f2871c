/*
 * Comment-based topic row with a fixed-size image, an optional rename prompt and a reply counter.
 * Sizes and Glide options are computed once at class load into static fields, shared by all
 * instances and exposed through the Companion. bind applies the size and toggles the labels from
 * LoginAPI and the reply count. onLoadAvater decodes images at that same size.
 */
package com.velvono.data.info.adapter.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.text.StringsKt;

import com.bumptech.glide.request.RequestOptions;
import com.velvono.data.Res;
import com.velvono.data.changyan.LoginAPI;
import com.velvono.data.info.CommentInfo;
import com.velvono.data.info.base.AbsViewHolder;
import com.velvono.glide.ImageLoader;

public class TopicViewHolder extends AbsViewHolder<CommentInfo> {
    private static int mWidth;
    private static int mHeight;
    private static RequestOptions mRequestOptions;

    public static final TopicViewHolder.Companion Companion = new TopicViewHolder.Companion();

    @Override
    public void bind(CommentInfo element) {
        super.bind(element);
        ImageView image;
        ViewGroup.LayoutParams params;
        // The layout params are changed in place; rows without an image or without params keep
        // their own size.
        if ((image = this.getMImgView()) != null && (params = image.getLayoutParams()) != null) {
            params.width = mWidth;
            params.height = mHeight;
        }

        TextView label;
        // When LoginAPI reports that a rename is needed, the label is shown and tapping it opens
        // settings; otherwise the label is hidden.
        if (LoginAPI.INSTANCE.needRename(element)) {
            if ((label = this.getMReName()) != null) {
                label.setVisibility(View.VISIBLE);
            }

            if ((label = this.getMReName()) != null) {
                label.setOnClickListener((View.OnClickListener) SettingsClickListener.INSTANCE);
            }
        } else if ((label = this.getMReName()) != null) {
            label.setVisibility(View.GONE);
        }

        // The like count and the description are hidden on every bind, whatever the element holds.
        if ((label = this.getMPriseCount()) != null) {
            label.setVisibility(View.GONE);
        }

        if ((label = this.getMDes()) != null) {
            label.setVisibility(View.GONE);
        }

        CharSequence replyCount = element.getReplyCount();
        boolean noReplies = true;
        // The counter is visible only when the reply count is non-null and isBlank is false for
        // it.
        if (replyCount != null && !StringsKt.isBlank(replyCount)) {
            noReplies = false;
        }

        TextView replayCount;
        if (noReplies) {
            if ((replayCount = this.getMReplayCount()) != null) {
                replayCount.setVisibility(View.GONE);
            }
        } else if ((replayCount = this.getMReplayCount()) != null) {
            replayCount.setVisibility(View.VISIBLE);
        }

    }

    public TopicViewHolder(View view) {
        super(view);
    }

    @Override
    public void onLoadAvater(String url, ImageView imageView) {
        // The override makes Glide load the image at mWidth by mHeight, the same size that bind
        // sets on the view.
        ImageLoader.INSTANCE.display(url, imageView, mRequestOptions);
    }

    @Override
    public void onLoadImgs(String url, ImageView imageView) {
    }

    public static final class Companion {
        private Companion() {
        }

        public final int getMHeight() {
            return TopicViewHolder.mHeight;
        }

        public final RequestOptions getMRequestOptions() {
            return TopicViewHolder.mRequestOptions;
        }

        public final int getMWidth() {
            return TopicViewHolder.mWidth;
        }

        public final void setMHeight(int mHeight) {
            TopicViewHolder.mHeight = mHeight;
        }

        public final void setMRequestOptions(RequestOptions mRequestOptions) {
            TopicViewHolder.mRequestOptions = mRequestOptions;
        }

        public final void setMWidth(int mWidth) {
            TopicViewHolder.mWidth = mWidth;
        }
    }

    static {
        // Example: widthPer4 of 270 gives mWidth 216 (80%) and mHeight 133 (62% of 216 is 133.92,
        // cut to int).
        mWidth = (int) ((double) Res.INSTANCE.widthPer4() * 0.8D);
        mHeight = (int) ((double) mWidth * 0.62D);
        // Built from the sizes above; the Companion setters for width and height do not rebuild
        // it.
        mRequestOptions = ImageLoader.INSTANCE.baseOptions().override(mWidth, mHeight);
    }
}
