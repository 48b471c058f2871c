/*
 * Item holder on BaseGameItemHolder whose avatar is drawn center-cropped with rounded top corners.
 * The Glide options for this are built once, at class load, into static fields. Every instance
 * shares those fields, and the Companion can read or replace them.
 */
package com.velvono.data.info.adapter.holder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.velvono.data.Res;
import com.velvono.glide.ImageLoader;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class TopicVideoItemHolder extends BaseGameItemHolder {
    /**
     * Rounding radius, read from Res.corner at class load; setCorner alone does not rebuild multi
     * or request.
     */
    private static int corner;
    private static MultiTransformation<Bitmap> multi;
    private static RequestOptions request;
    public static final TopicVideoItemHolder.Companion Companion = new TopicVideoItemHolder.Companion();

    public TopicVideoItemHolder(View view) {
        super(view);
    }

    @Override
    public void onLoadAvater(String url, ImageView imageView) {
        // An empty URL loads nothing, so the view keeps its previous image; url must not be null.
        if (url.length() > 0) {
            ImageLoader.INSTANCE.display(url, imageView, request);
        }

    }

    /**
     * This holder does not load other images.
     */
    @Override
    public void onLoadImgs(String url, ImageView imageView) {
    }

    public static final class Companion {
        private Companion() {
        }

        public final int getCorner() {
            return TopicVideoItemHolder.corner;
        }

        public final MultiTransformation<Bitmap> getMulti() {
            return TopicVideoItemHolder.multi;
        }

        public final RequestOptions getRequest() {
            return TopicVideoItemHolder.request;
        }

        public final void setCorner(int corner) {
            TopicVideoItemHolder.corner = corner;
        }

        public final void setMulti(MultiTransformation<Bitmap> multi) {
            TopicVideoItemHolder.multi = multi;
        }

        public final void setRequest(RequestOptions request) {
            TopicVideoItemHolder.request = request;
        }
    }

    static {
        corner = Res.INSTANCE.corner();
        // center crop, then round only the top corners
        multi = new MultiTransformation<>(new CenterCrop(),
                new RoundedCornersTransformation(corner, 0, RoundedCornersTransformation.CornerType.TOP));
        // All avatar loads share this one options object, so setRequest changes every later load.
        request = new RequestOptions().transform(multi);
    }
}
