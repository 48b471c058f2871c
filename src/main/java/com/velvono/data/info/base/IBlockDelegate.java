/*
 * Gives read and write access to one held View.
 */
package com.velvono.data.info.base;

import android.view.View;


public interface IBlockDelegate {
        View getMView();

        void setMView(View view);
    }
