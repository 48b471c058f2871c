/*
 * Formats epoch milliseconds as yyyy-MM-dd in the device's time zone.
 */
package com.velvono.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeFormatter {
    fun format(ms: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(ms))
}
