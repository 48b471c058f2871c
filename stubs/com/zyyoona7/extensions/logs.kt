// Stand-in for the com.zyyoona7.extensions log functions (KExtensions logs.kt), on android.util.Log.
package com.zyyoona7.extensions

import android.util.Log

private const val DEFAULT_TAG = "zyyoona7"

private fun tagOr(customTag: String) = customTag.ifEmpty { DEFAULT_TAG }

fun logd(msg: String, customTag: String = "") {
    Log.d(tagOr(customTag), msg)
}

fun logi(msg: String, customTag: String = "") {
    Log.i(tagOr(customTag), msg)
}

fun logw(msg: String, customTag: String = "") {
    Log.w(tagOr(customTag), msg)
}
