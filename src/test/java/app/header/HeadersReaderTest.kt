/*
 * Checks that HeadersReader stops at the blank line, leaving the body unread, and that its size
 * limit is spent across calls on one reader.
 */
package app.header

import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.EOFException

class HeadersReaderTest {
    @Test
    fun readsHeadersUpToTheBlankLine() {
        val source = Buffer().writeUtf8("Host: example.org\r\nX-Count: 2\r\n\r\nbody")
        val headers = HeadersReader(source).readHeaders()
        assertEquals(2, headers.size)
        assertEquals("2", headers["X-Count"])
        assertEquals("body", source.readUtf8())
    }

    @Test
    fun theLimitIsSharedAcrossCalls() {
        val longLine = "A: " + "a".repeat(HeadersReader.HEADER_LIMIT - 200)
        val second = "B: " + "b".repeat(300) + "\n\n"
        val reader = HeadersReader(Buffer().writeUtf8("$longLine\n\n$second"))
        // The first block spends HEADER_LIMIT-197 characters on its line, leaving less than the
        // second block's 303-character line needs.
        assertEquals(1, reader.readHeaders().size)
        try {
            reader.readHeaders()
            throw AssertionError("the second block should pass the shared limit")
        } catch (expected: EOFException) {
        }
        // The same block read by a fresh reader is fine.
        assertEquals(300, HeadersReader(Buffer().writeUtf8(second)).readHeaders()["B"]!!.length)
    }
}
