// Stand-in for the com.zyyoona7.extensions log helpers (obfuscated class `g`), on android.util.Log.
package com.zyyoona7.extensions;

import android.util.Log;

public final class g {
    private static final String TAG = "zyyoona7";

    private g() {
    }

    public static void b(String msg) {
        Log.d(TAG, msg);
    }

    public static void c(String msg) {
        Log.i(TAG, msg);
    }

    public static void E(String msg, String tag) {
        Log.i(tag, msg);
    }

    /** A tag that is not text (e.g. a context) logs under the default tag. */
    public static void F(String msg, Object tag) {
        Log.d(tag instanceof CharSequence ? tag.toString() : TAG, msg);
    }

    public static void H(String msg, String tag) {
        Log.w(tag, msg);
    }
}
