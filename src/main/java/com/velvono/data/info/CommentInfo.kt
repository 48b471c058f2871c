/*
 * Adds comment fields to the plain item and defaults the type to COMMENT, which CommentAPI resets
 * to TOPIC, REPLY and others.
 */
package com.velvono.data.info

import com.velvono.data.info.base.IRole

/** A comment (or topic) with its replies; [topicKey] names the topic it belongs to. */
class CommentInfo : SimpleRoleInfo() {
    var topicKey = ""
    var replied_content = ""
    var replyCount: String? = null
    var praiseCount: String? = null
    var replays = ArrayList<IRole>()

    init {
        type = IRole.TYPE.COMMENT
    }
}
