/*
 * A two-level logging interface, and TagLogger, which writes log at debug level and runBy at info
 * level under a settable tag.
 */
package com.lanmetec.component

import android.util.Log

interface Logger {
    fun log(lazyMessage: () -> String)

    /**
     * A step of a process worth keeping in the log at info level.
     */
    fun runBy(lazyMessage: () -> String)
}

typealias AppLogger = Logger

/**
 * Writes to android.util.Log under the tag set with setTag.
 */
class TagLogger : Logger {
    /**
     * Used until setTag is called.
     */
    private var tag = "tp_log"

    fun setTag(tag: String) {
        this.tag = tag
    }

    override fun log(lazyMessage: () -> String) {
        Log.d(tag, lazyMessage())
    }

    override fun runBy(lazyMessage: () -> String) {
        Log.i(tag, lazyMessage())
    }
}
