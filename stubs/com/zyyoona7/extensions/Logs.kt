// Stand-in for the com.zyyoona7.extensions top-level log function `c` (obfuscated name).
package com.zyyoona7.extensions

fun c(msg: String) {
    g.c(msg)
}
