/*
 * Fixed log tag strings for ad and layout messages.
 */
package com.velvono.util

object LogTags {
    fun adTag() = "obrovio_ad"
    fun layoutTag() = "obrovio_layout"
}
