/*
 * Wraps each given view in a FilterHolder, so sort rows in ObroVioFragment are bound the same way
 * as filter rows.
 */
package com.galdaren.obrovio.fragment.obrovio;

import android.view.View;

import com.velvono.data.info.adapter.holder.FilterHolder;
import com.velvono.data.info.base.AbsViewHolder;
import com.velvono.data.info.base.IRole;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class SortHolderFactory extends Lambda<AbsViewHolder<IRole>> implements Function1<View, AbsViewHolder<IRole>> {
    public static final SortHolderFactory INSTANCE = new SortHolderFactory();

    @Override
    public final AbsViewHolder<IRole> invoke(View view) {
        return (AbsViewHolder) new FilterHolder(view);
    }

    SortHolderFactory() {
        // Arity 1: one View in, one holder out.
        super(1);
    }
}
