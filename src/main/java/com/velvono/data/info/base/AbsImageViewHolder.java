package com.velvono.data.info.base;

import android.view.View;
import android.widget.ImageView;

import b.e.b.g;
import b.e.b.j;
import b.i_2;

import com.bumptech.glide.request.RequestOptions;
import com.velvono.glide.ImageLoader;

/**
 * Base holder for items that show images. bind only forwards to AbsViewHolder.
 */
@i_2
public abstract class AbsImageViewHolder<T> extends AbsViewHolder<T> {
        private static RequestOptions mRequestOptions;

        public static final Companion Companion = new Companion((g) null);

        public AbsImageViewHolder(View view) {
            super(view);
        }

        public void bind(T data) {
            super.bind(data);
        }

        public void onLoadAvater(String url, ImageView imageView) {
            j.e(url, "url");
            j.e(imageView, "imageView");
        }

        public void onLoadImgs(String url, ImageView imageView) {
            j.e(url, "url");
            j.e(imageView, "imageView");
            // The options are static, so they are built on the first image load and then shared by
            // every holder of every subclass. Companion can replace them.
            if (mRequestOptions == null) {
                mRequestOptions = ImageLoader.INSTANCE.createOptions(0, 0);
            }
            ImageLoader.INSTANCE.load(url, imageView, mRequestOptions);
        }

        @i_2
        public static final class Companion {
            private Companion() {
            }

            public final RequestOptions getMRequestOptions() {
                return AbsImageViewHolder.mRequestOptions;
            }

            public final void setMRequestOptions(RequestOptions requestOptions) {
                AbsImageViewHolder.mRequestOptions = requestOptions;
            }

            public Companion(g marker) {
                this();
            }
        }
    }
