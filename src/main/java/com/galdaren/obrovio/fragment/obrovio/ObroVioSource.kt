/*
 * Caches one Reader per channel name, so switching channel and back reuses the earlier Reader; any
 * string is a valid channel, not only the two named ones.
 */
package com.galdaren.obrovio.fragment.obrovio

import com.velvono.data.info.Reader

/** The tutorial lists, one per channel, each read from its asset config/<channel>.json. */
class ObroVioSource {
    val articleChannel = "tutorial_article"
    val videoChannel = "tutorial_video"
    var channel = articleChannel
    private val readers = HashMap<String, Reader>()

    /** The list of [channel]: `filter` and `sort` names, and the `items`. */
    fun reader() = readers.getOrPut(channel) { Reader(channel) }
}
