/*
 * A picture row; its type stays NONE unless set.
 */
package com.velvono.data.info

/** One picture of a set: [pos] is its index in imgs. */
class ImageInfo : SimpleRoleInfo() {
    var pos = 0
}
