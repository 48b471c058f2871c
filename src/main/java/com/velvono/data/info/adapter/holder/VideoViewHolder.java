/*
 * Video row that hides the main image and the description and shows a preview sized from the
 * display width. For an IRole element it loads the cover into the preview, falling back to the
 * first image. The preview size and the Glide options are static: they are set once at class load
 * and can be changed through the Companion.
 */
package com.velvono.data.info.adapter.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.velvono.data.Res;
import com.velvono.data.info.base.AbsViewHolder;
import com.velvono.data.info.base.IRole;
import com.velvono.glide.ImageLoader;


public class VideoViewHolder<T> extends AbsViewHolder<T> {
    private static int mWidth;
    private static int mHeight;
    private static RequestOptions mRequestOptions;

    public static final VideoViewHolder.Companion Companion = new VideoViewHolder.Companion();

    @Override
    public void bind(T element) {
        super.bind(element);
        ImageView image;
        // The plain image view is hidden; only the preview carries the picture.
        if ((image = this.getMImgView()) != null) {
            image.setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams params;
        // Every instance gets the same mWidth by mHeight preview, assigned in place on the
        // existing params.
        if ((image = this.getMPreview()) != null && (params = image.getLayoutParams()) != null) {
            params.width = mWidth;
            params.height = mHeight;
        }

        TextView des;
        if ((des = this.getMDes()) != null) {
            des.setVisibility(View.GONE);
        }

        // Elements that are not IRole, and rows without a preview, get no image load.
        if (element instanceof IRole && this.getMPreview() != null) {
            IRole role = (IRole) element;
            String cover;
            // The cover is assumed non-null; an empty cover falls through to the image list.
            if (role.getCover().length() != 0) {
                cover = role.getCover();
                this.onLoadImgs(cover, this.getMPreview());
            } else {
                // no cover: fall back to the first image, if any
                if (role.getImgs().size() <= 0) {
                    // With no cover and no images nothing is loaded, and the preview is cleared
                    // of a recycled row's image.
                    if (this.getMPreview() != null) {
                        this.getMPreview().setImageDrawable(null);
                    }
                    return;
                }

                // Example: no cover and images [a, b] loads a.
                cover = role.getImgs().get(0);
                this.onLoadImgs(cover, this.getMPreview());
            }

        }
    }

    public VideoViewHolder(View view) {
        super(view);
    }

    @Override
    public void onLoadAvater(String url, ImageView imageView) {
    }

    @Override
    public void onLoadImgs(String url, ImageView imageView) {
        // Uses the default options with no size override; onLoadAvater does nothing in this
        // holder.
        ImageLoader.INSTANCE.display(url, imageView, mRequestOptions);
    }

    public static final class Companion {
        private Companion() {
        }

        public final int getMHeight() {
            return VideoViewHolder.mHeight;
        }

        public final RequestOptions getMRequestOptions() {
            return VideoViewHolder.mRequestOptions;
        }

        public final int getMWidth() {
            return VideoViewHolder.mWidth;
        }

        public final void setMHeight(int mHeight) {
            VideoViewHolder.mHeight = mHeight;
        }

        public final void setMRequestOptions(RequestOptions mRequestOptions) {
            VideoViewHolder.mRequestOptions = mRequestOptions;
        }

        public final void setMWidth(int mWidth) {
            VideoViewHolder.mWidth = mWidth;
        }
    }

    static {
        // Example: a display width of 1080 gives mWidth 340 (1080 × 0.315 = 340.2) and mHeight 211
        // (340 × 0.621 = 211.14), both truncated.
        mWidth = (int) ((double) Res.INSTANCE.displayWidth() * 0.315D);
        mHeight = (int) ((double) mWidth * 0.621D);
        mRequestOptions = ImageLoader.INSTANCE.defaultOptions();
    }
}
