/*
 * Image row for a plain IRole. Binding is left entirely to AbsImageViewHolder, avatars load
 * through ImageLoader.displayAvatar, and this holder does not load other images.
 */
package com.velvono.data.info.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import com.velvono.data.info.base.AbsImageViewHolder;
import com.velvono.data.info.base.IRole;
import com.velvono.glide.ImageLoader;

public final class RoleHolder
        extends AbsImageViewHolder<IRole> {
    public RoleHolder(View view) {
        super(view);
    }

    @Override
    public void bind(IRole element) {
        super.bind(element);
    }

    @Override
    public void onLoadAvater(String url, ImageView imageView) {
        ImageLoader.INSTANCE.displayAvatar(url, imageView);
    }

    @Override
    public void onLoadImgs(String url, ImageView imageView) {
    }
}
