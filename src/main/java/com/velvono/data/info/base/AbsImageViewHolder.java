/*
 * Base view holder that loads images into ImageViews through ImageLoader, sharing one lazily built
 * RequestOptions among every instance of every subclass. bind hands the data straight to
 * AbsViewHolder. The options sit in a static field that onLoadImgs creates on first use and that
 * the Companion can read or replace at any time.
 */
package com.velvono.data.info.base;

import android.view.View;
import android.widget.ImageView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.bumptech.glide.request.RequestOptions;
import com.velvono.glide.ImageLoader;

public abstract class AbsImageViewHolder<T> extends AbsViewHolder<T> {
        /**
         * Static, so it is built once for all holders; if the Companion sets it to null, the next
         * onLoadImgs call rebuilds it with createOptions(0, 0).
         */
        private static RequestOptions mRequestOptions;

        public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

        public AbsImageViewHolder(View view) {
            super(view);
        }

        public void bind(T data) {
            super.bind(data);
        }

        public void onLoadAvater(String url, ImageView imageView) {
            Intrinsics.checkNotNullParameter(url, "url");
            Intrinsics.checkNotNullParameter(imageView, "imageView");
        }

        /**
         * Intrinsics throws if url or imageView is null, before any options are built or any load
         * starts.
         */
        public void onLoadImgs(String url, ImageView imageView) {
            Intrinsics.checkNotNullParameter(url, "url");
            Intrinsics.checkNotNullParameter(imageView, "imageView");
            if (mRequestOptions == null) {
                mRequestOptions = ImageLoader.INSTANCE.createOptions(0, 0);
            }
            ImageLoader.INSTANCE.load(url, imageView, mRequestOptions);
        }

        public static final class Companion {
            private Companion() {
            }

            public final RequestOptions getMRequestOptions() {
                return AbsImageViewHolder.mRequestOptions;
            }

            public final void setMRequestOptions(RequestOptions requestOptions) {
                AbsImageViewHolder.mRequestOptions = requestOptions;
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }
    }
