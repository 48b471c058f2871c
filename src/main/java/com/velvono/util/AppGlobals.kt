/*
 * Fixed tag strings for logging and config, and a debug check that reads the FLAG_DEBUGGABLE bit
 * of the app's ApplicationInfo flags.
 */
package com.velvono.util

import android.content.pm.ApplicationInfo
import com.lanmetec.component.AppContext

object AppGlobals {
    fun getAppTag() = "obrovio"
    fun getLogTag() = "obrovio_log"
    fun configTag() = "obrovio_config"
    fun umengTag() = "obrovio_umeng"
    fun mainTag() = "obrovio_main"
    fun isDebug() = (AppContext.getContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
}
