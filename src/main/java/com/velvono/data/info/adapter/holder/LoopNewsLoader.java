/*
 * Keeps the spider call off the UI thread. The result goes into a Ref.ObjectRef box, the only
 * state shared with LoopNewsApplier. Anko's uiThread then runs LoopNewsApplier to deliver the
 * result to the holder.
 */
package com.velvono.data.info.adapter.holder;

import com.velvono.data.spider.ParamsHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

// Background task of PlayLoopViewHolder.bind: loads the loop news and passes them to the UI thread.
final class LoopNewsLoader
        extends Lambda
        implements Function1 {
    final PlayLoopViewHolder holder;

    LoopNewsLoader(PlayLoopViewHolder holder) {
        super(1);
        this.holder = holder;
    }

    @Override
    public Object invoke(Object context) {
        this.invoke((AnkoAsyncContext) context);
        return Unit.INSTANCE;
    }

    public final void invoke(AnkoAsyncContext<PlayLoopViewHolder> context) {
        // The box lets the UI-thread lambda read a value that is set here, after this method has
        // already returned.
        Ref.ObjectRef items = new Ref.ObjectRef();
        items.element = this.holder.getMSpider().load(0, ParamsHelper.INSTANCE.getMAIN_LOOP_NEWS(), 6);
        AsyncKt.uiThread(context, new LoopNewsApplier(this, items));
    }
}
