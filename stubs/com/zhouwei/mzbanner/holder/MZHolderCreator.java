// Stand-in for com.zhouwei.mzbanner.holder.MZHolderCreator (MZBannerView library): one holder per banner page.
package com.zhouwei.mzbanner.holder;

public interface MZHolderCreator<VH extends MZViewHolder> {
    VH createViewHolder();
}
