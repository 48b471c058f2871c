/*
 * Reads and sets the local user's nickname through the same store CommentAPI opens; rename trims
 * first, so " ab " is saved as "ab".
 */
package com.velvono.data.changyan

import com.velvono.data.info.CommentInfo
import commentstub.CommentStore

/** The signed-in local user of the comment service and the nickname it posts under. */
object LoginAPI {
    fun nickname(): String = CommentAPI.store().nickname(CommentStore.LOCAL_USER)

    fun rename(name: String) = CommentAPI.store().rename(CommentStore.LOCAL_USER, name.trim())

    // true until the local user has chosen a nickname
    fun needRename(info: CommentInfo): Boolean = nickname().isBlank()
}
