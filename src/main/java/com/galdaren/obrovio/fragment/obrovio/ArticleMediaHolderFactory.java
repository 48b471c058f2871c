/*
 * Makes a BaseMediaHDHolder for any view passed in; ObroVioFavFragment registers the single
 * INSTANCE for article rows.
 */
package com.galdaren.obrovio.fragment.obrovio;

import android.view.View;

import com.velvono.data.info.adapter.holder.BaseMediaHDHolder;
import com.velvono.data.info.base.AbsViewHolder;
import com.velvono.data.info.base.IRole;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ArticleMediaHolderFactory extends Lambda<AbsViewHolder<IRole>> implements Function1<View, AbsViewHolder<IRole>> {
    public static final ArticleMediaHolderFactory INSTANCE = new ArticleMediaHolderFactory();

    @Override
    public final AbsViewHolder<IRole> invoke(View view) {
        // The raw cast widens the concrete holder to the generic AbsViewHolder<IRole> that the
        // Function1 contract returns.
        return (AbsViewHolder) new BaseMediaHDHolder(view);
    }

    ArticleMediaHolderFactory() {
        super(1);
    }
}
