// Stand-in for the com.zyyoona7.extensions unit helpers (obfuscated class `c_2`): px to dp.
package com.zyyoona7.extensions;

import android.content.Context;

public final class c_2 {
    private c_2() {
    }

    public static float c(Context context, int px) {
        return context == null ? px : px / context.getResources().getDisplayMetrics().density;
    }
}
