package com.velvono.ui.fragment.comment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Pick callback used until one is set; ignores the picked index.
 */
final class DefaultPickListener extends Lambda implements Function1 {
    public static final DefaultPickListener INSTANCE = new DefaultPickListener();

    /**
     * Intentionally empty; picks are ignored until a real callback replaces this one.
     */
    public final void invoke(int index) {
    }

    DefaultPickListener() {
        super(1);
    }

    @Override
    public Object invoke(Object index) {
        // Unboxes the index; a non-Number argument throws ClassCastException.
        invoke(((Number) index).intValue());
        return Unit.INSTANCE;
    }
}
