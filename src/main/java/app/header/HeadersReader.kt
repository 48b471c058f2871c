/*
 * Parses an HTTP header block from a buffered source: readHeaders calls readLine until it gets an
 * empty line and leniently adds each other line to a builder. All lines share one 256 KiB budget.
 */
package app.header

import okio.BufferedSource
import java.io.IOException
import okhttp3.Headers
import okhttp3.internal.addHeaderLenient

/**
 * Reads HTTP header lines.
 */
class HeadersReader(private val source: BufferedSource) {
    private var headerLimit = HEADER_LIMIT.toLong()

    @Throws(IOException::class)
    fun readHeaders(): Headers {
        val builder: Headers.Builder = Headers.Builder()
        while (true) {
            val line: String = readLine()
            if (line.length == 0) break
            addHeaderLenient(builder, line)
        }
        return builder.build()
    }

    @Throws(IOException::class)
    fun readLine(): String {
        val line = source.readUtf8LineStrict(headerLimit)
        // The budget shrinks by characters read, excluding the terminator; a 20-character line
        // leaves 262124.
        headerLimit -= line.length.toLong()
        return line
    }

    companion object {
        const val HEADER_LIMIT = 256 * 1024
    }
}
