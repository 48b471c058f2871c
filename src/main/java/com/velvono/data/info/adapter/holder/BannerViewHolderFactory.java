/*
 * Creates banner pages: each createViewHolder call returns a new
 * PlayLoopViewHolder.BannerViewHolder. The shared INSTANCE is the creator that
 * PlayLoopViewHolder.init passes to LoopView.setPages.
 */
package com.velvono.data.info.adapter.holder;

import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

final class BannerViewHolderFactory<VH extends MZViewHolder<Object>>
        implements MZHolderCreator<MZViewHolder<?>> {
    public static final BannerViewHolderFactory INSTANCE = new BannerViewHolderFactory();

    @Override
    public final PlayLoopViewHolder.BannerViewHolder createViewHolder() {
        return new PlayLoopViewHolder.BannerViewHolder();
    }
}
