/*
 * A single nullable id, null until set.
 */
package com.velvono.data.info

/** The key of one ad provider; no key, no ads from it. */
class AdKeyInfo {
    var id: String? = null
}
