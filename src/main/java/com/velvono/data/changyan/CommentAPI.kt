/*
 * Maps the comment store's topics and comments to CommentInfo rows for the lists, with one type
 * per screen (TOPIC, COMMENT, REPLY, SEND, RECEIVE). Each call opens the store through the app
 * context, and rows are built fresh every time. info looks up the author's nickname, the replied
 * comment's text and the reply count for every row, so a list of n comments makes about 3n further
 * store calls.
 */
package com.velvono.data.changyan

import com.lanmetec.component.AppContext
import com.velvono.data.info.CommentInfo
import com.velvono.data.info.base.IRole
import com.velvono.util.TimeFormatter
import commentstub.CommentStore

/** Topics, comments and replies of the comment service, as list rows; posting as the local user. */
object CommentAPI {
    private const val GUEST = "游客"

    internal fun store() = CommentStore.open(AppContext.getContext())

    /** Posts a comment (a reply when [replyId] is set) with local images; the service's refusal reaches [cb] as OnFail. */
    fun postCommentWithLocalImg(topicSourceId: String, topicTitle: String, topicUrl: String, replyId: String, content: String,
                                urls: List<String>, cb: OnSocialCallBack, progress: (Int) -> Unit) {
        val refused = store().post(topicSourceId, topicTitle, topicUrl, replyId, content, urls)
        // A non-null result is the refusal message; neither progress nor success runs then.
        if (refused != null) return cb.OnFail(refused)
        // Progress is reported only as complete, and only when there were images.
        if (urls.isNotEmpty()) progress(100)
        cb.OnSucceed()
    }

    fun getTopicTitle(info: CommentInfo): String = store().topic(info.topicKey)?.title.orEmpty()

    fun topics(): ArrayList<CommentInfo> = store().topics().mapTo(ArrayList()) { t ->
        CommentInfo().apply {
            type = IRole.TYPE.TOPIC
            key = t.key
            topicKey = t.key
            name = t.title
            cover = t.cover
            time = TimeFormatter.format(t.time)
            time_long = t.time
            // Zero replies leaves replyCount null, which hides the count in CommentViewHolder.
            replyCount = count(store().count(t.key))
        }
    }

    fun commentCount(topicKey: String) = store().count(topicKey)

    fun comments(topicKey: String) = rows(store().comments(topicKey), IRole.TYPE.COMMENT)

    /** The comments of a topic, most replied first. */
    fun hotComments(topicKey: String) = ArrayList(comments(topicKey).sortedByDescending { it.replyCount?.toInt() ?: 0 })

    fun comment(id: String): CommentInfo? = store().comment(id)?.let { info(it, IRole.TYPE.COMMENT) }

    fun replies(commentId: String) = rows(store().replies(commentId), IRole.TYPE.REPLY)

    /** What the local user wrote. */
    fun sent() = rows(store().byUser(CommentStore.LOCAL_USER), IRole.TYPE.SEND)

    /** Others' replies to the local user. */
    fun received() = rows(store().toUser(CommentStore.LOCAL_USER), IRole.TYPE.RECEIVE)

    private fun count(n: Int) = if (n > 0) n.toString() else null

    private fun rows(list: List<CommentStore.Comment>, type: IRole.TYPE) = list.mapTo(ArrayList<CommentInfo>()) { info(it, type) }

    private fun info(c: CommentStore.Comment, type: IRole.TYPE) = CommentInfo().apply {
        this.type = type
        key = c.id
        topicKey = c.topicKey
        // A blank nickname shows as GUEST.
        name = store().nickname(c.userId).ifBlank { GUEST }
        content = c.content
        imgs = ArrayList(c.imgs)
        time = TimeFormatter.format(c.time)
        time_long = c.time
        // Empty when the comment replies to nothing the store knows.
        replied_content = store().comment(c.replyId)?.content.orEmpty()
        replyCount = count(store().replies(c.id).size)
    }
}
