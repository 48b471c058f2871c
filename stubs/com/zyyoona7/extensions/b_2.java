// Stand-in for the com.zyyoona7.extensions time helpers (obfuscated class `b_2`): the current timestamp.
package com.zyyoona7.extensions;

public final class b_2 {
    private b_2() {
    }

    public static long pX() {
        return System.currentTimeMillis();
    }
}
