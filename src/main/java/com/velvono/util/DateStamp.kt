/*
 * Today's date as yyyyMMdd in the device's time zone, and the current epoch milliseconds.
 */
package com.velvono.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateStamp {
    fun today(): String = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
    fun current() = System.currentTimeMillis()
}
