/*
 * Creates a BaseMediaHDHolder for a view; ObroVioFragment registers the shared INSTANCE for video
 * rows.
 */
package com.galdaren.obrovio.fragment.obrovio;

import android.view.View;

import com.velvono.data.info.adapter.holder.BaseMediaHDHolder;
import com.velvono.data.info.base.AbsViewHolder;
import com.velvono.data.info.base.IRole;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class VideoHolderFactory extends Lambda<AbsViewHolder<IRole>> implements Function1<View, AbsViewHolder<IRole>> {
    public static final VideoHolderFactory INSTANCE = new VideoHolderFactory();

    @Override
    public final AbsViewHolder<IRole> invoke(View view) {
        // The cast turns the concrete holder into the generic type Function1 requires; the result
        // is the same kind of holder as ArticleHolderFactory's.
        return (AbsViewHolder) new BaseMediaHDHolder(view);
    }

    VideoHolderFactory() {
        super(1);
    }
}
