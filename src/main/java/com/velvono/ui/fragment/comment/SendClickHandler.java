/*
 * Opens the topic page of a clicked sent comment: the row becomes a CommentFragment built from its
 * topic key, and FragmentRouter starts it. CommentSendFragment registers this one instance for
 * SEND rows.
 */
package com.velvono.ui.fragment.comment;

import android.content.Context;

import com.velvono.data.info.CommentInfo;
import com.velvono.data.info.base.IRole;
import com.velvono.ui.fragment.router.FragmentRouter;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

/**
 * Opens the comment page of a clicked sent comment.
 */
final class SendClickHandler extends Lambda implements Function3 {
    public static final SendClickHandler INSTANCE = new SendClickHandler();

    SendClickHandler() {
        super(3);
    }

    @Override
    public Object invoke(Object role, Object context, Object position) {
        // Generic entry: unboxes the position and forwards to the typed overload, returning Unit.
        invoke((IRole) role, (Context) context, ((Number) position).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(IRole role, Context context, int position) {
        // Casts the role to CommentInfo, so each row bound to this handler must be one; context
        // and position go unused, and the new page gets empty title and url.
        FragmentRouter.INSTANCE.start(CommentFragment.Companion.newInstance((CommentInfo) role));
    }
}
