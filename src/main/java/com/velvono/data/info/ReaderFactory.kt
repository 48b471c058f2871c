/*
 * Wraps the Reader constructor without caching, so each call gives a new Reader.
 */
package com.velvono.data.info

object ReaderFactory {
    /** The handbook list of [key], read from config/<key>.json. */
    fun createHandBookReader(key: String) = Reader(key)
}
