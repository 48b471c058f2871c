/*
 * decrypt always throws UnsupportedOperationException, whatever text it is given.
 */
package com.velvono.util

object CryptoUtils {
    // Not a decoder: nothing sets Reader.mEncoded, so this is never reached.
    fun decrypt(text: String): String = throw UnsupportedOperationException("no decoder")
}
