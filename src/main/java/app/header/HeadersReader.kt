package app.header

import i4.e_2
import java.io.IOException
import u3.u_2

/**
 * Reads HTTP header lines.
 */
class HeadersReader(private val source: e_2) {
    /**
     * A single budget for this reader's lifetime: each line read reduces it, and it is never reset
     * between readHeaders calls.
     */
    private var headerLimit = HEADER_LIMIT.toLong()

    @Throws(IOException::class)
    fun readHeaders(): u_2 {
        val builder: u_2.a_2 = u_2.a_2()
        while (true) {
            val line: String = readLine()
            // An empty line ends the header block.
            if (line.length == 0) break
            builder.c(line)
        }
        return builder.f()
    }

    @Throws(IOException::class)
    fun readLine(): String {
        val line = source.G(headerLimit)
        headerLimit -= line.length.toLong()
        return line
    }

    companion object {
        /**
         * 256 * 1024 = 262144.
         */
        const val HEADER_LIMIT = 256 * 1024
    }
}
