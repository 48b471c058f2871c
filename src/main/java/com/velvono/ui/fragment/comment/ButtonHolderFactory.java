/*
 * Supplies one shared function that wraps a given item view in a new ButtonHolder; SelectFragment
 * registers it as the holder builder for button rows.
 */
package com.velvono.ui.fragment.comment;

import android.view.View;

import com.velvono.data.info.adapter.holder.ButtonHolder;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Creates a button holder for an item view.
 */
final class ButtonHolderFactory extends Lambda<ButtonHolder> implements Function1<View, ButtonHolder> {
    public static final ButtonHolderFactory INSTANCE = new ButtonHolderFactory();

    ButtonHolderFactory() {
        // Arity one, matching the single view argument.
        super(1);
    }

    @Override
    public final ButtonHolder invoke(View view) {
        return new ButtonHolder(view);
    }
}
