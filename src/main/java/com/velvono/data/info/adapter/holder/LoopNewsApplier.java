/*
 * Second half of the loop-news load. It runs with the list that LoopNewsLoader put in a shared Ref
 * box and passes that list to the loader's holder through init.
 */
package com.velvono.data.info.adapter.holder;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

// UI-thread step: hands the loaded items to the holder.
final class LoopNewsApplier
        extends Lambda
        implements Function1 {
    final LoopNewsLoader loader;
    final Ref.ObjectRef items;

    LoopNewsApplier(LoopNewsLoader loader, Ref.ObjectRef items) {
        super(1);
        this.loader = loader;
        this.items = items;
    }

    @Override
    public Object invoke(Object viewHolder) {
        this.invoke((PlayLoopViewHolder) viewHolder);
        return Unit.INSTANCE;
    }

    public final void invoke(PlayLoopViewHolder viewHolder) {
        // The box is read only here, after LoopNewsLoader has filled it on the background thread.
        this.loader.holder.init((ArrayList) this.items.element);
    }
}
