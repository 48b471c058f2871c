// Stand-in for the com.zyyoona7.extensions date helpers (KExtensions dates.kt): the current timestamp.
package com.zyyoona7.extensions

val currentTimeMills: Long get() = System.currentTimeMillis()
