/*
 * String helpers for page text: flattening, cutting between markers and wrapping in an HTML font
 * color.
 */
package com.velvono.util

import com.velvono.data.Res

object TextCleaner {
    /** Drops line breaks and tabs and trims, so that one-line patterns match across a page. */
    fun clean(text: String) = text.replace(Regex("[\r\n\t]"), "").trim()

    /** The text from [begin] to the next [end], markers kept when [include]; null when either is missing. */
    fun extract(src: String, begin: String, end: String, include: Boolean): String? {
        val b = src.indexOf(begin).takeIf { it >= 0 } ?: return null
        // end is searched from just after begin, so with "[" and "]" in "x[ab]y" the result is
        // "[ab]" with include, else "ab".
        val e = src.indexOf(end, b + begin.length).takeIf { it >= 0 } ?: return null
        return if (include) src.substring(b, e + end.length) else src.substring(b + begin.length, e)
    }

    fun colorize(text: String, colorRes: Int) = "<font color=\"${Res.colorHtml(colorRes)}\">$text</font>"
}
