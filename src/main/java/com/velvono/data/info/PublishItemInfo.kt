/*
 * newInstance sets key and topicTitle to the same value and the type to PUBLISH_ITEM, which the
 * plain constructor leaves NONE.
 */
package com.velvono.data.info

import com.velvono.data.info.base.IRole

/** A publish entry; the entries of one key share that key as their topic title. */
class PublishItemInfo : SimpleRoleInfo() {
    var topicTitle = ""

    companion object {
        fun newInstance(key: String) = PublishItemInfo().apply {
            this.key = key
            topicTitle = key
            type = IRole.TYPE.PUBLISH_ITEM
        }
    }
}
