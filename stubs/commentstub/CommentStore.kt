// Stand-in for the hosted comment and sign-in service: topics, comments and replies kept in process (seeded from asset commentstub/seed.json), one local user with a nickname.
package commentstub

import android.content.Context
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Locale

object CommentStore {
    const val LOCAL_USER = "local"
    private const val SEED = "commentstub/seed.json"

    class Topic(val key: String, val title: String, val url: String, val cover: String, val time: Long)

    /** A comment; a reply names the comment it answers in [replyId] ("" for a comment on the topic). */
    class Comment(val id: String, val topicKey: String, val replyId: String, val userId: String,
                  val content: String, val imgs: List<String>, val time: Long)

    private val topics = ArrayList<Topic>()
    private val all = ArrayList<Comment>()
    private val nicknames = HashMap<String, String>()
    private var seeded = false
    private var seq = 0

    /** The store, seeded from the sample file the first time. */
    @Synchronized
    fun open(context: Context): CommentStore {
        if (!seeded) {
            seeded = true
            runCatching { seed(JSONObject(context.assets.open(SEED).use { it.readBytes().toString(Charsets.UTF_8) })) }
        }
        return this
    }

    private fun seed(json: JSONObject) {
        val date = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
        fun time(o: JSONObject) = date.parse(o.getString("time"))!!.time
        json.optJSONObject("users")?.let { users -> users.keys().forEach { nicknames[it] = users.getString(it) } }
        val list = json.getJSONArray("topics")
        for (i in 0 until list.length()) {
            val t = list.getJSONObject(i)
            val key = t.getString("key")
            topics += Topic(key, t.getString("title"), t.optString("url"), t.optString("cover"), time(t))
            val cs = t.optJSONArray("comments") ?: continue
            for (j in 0 until cs.length()) {
                val c = cs.getJSONObject(j)
                all += Comment(c.getString("id"), key, "", c.getString("user"), c.getString("content"), emptyList(), time(c))
                val rs = c.optJSONArray("replies") ?: continue
                for (k in 0 until rs.length()) {
                    val r = rs.getJSONObject(k)
                    all += Comment(r.getString("id"), key, c.getString("id"), r.getString("user"), r.getString("content"), emptyList(), time(r))
                }
            }
        }
    }

    // newest first; among equal times the later added first
    private fun <T> newest(list: List<T>, time: (T) -> Long) = list.asReversed().sortedByDescending(time)

    @Synchronized fun topics() = newest(topics) { it.time }

    @Synchronized fun topic(key: String) = topics.firstOrNull { it.key == key }

    @Synchronized fun comment(id: String) = all.firstOrNull { it.id == id }

    /** The comments on a topic (replies not included), newest first. */
    @Synchronized fun comments(topicKey: String) = newest(all.filter { it.topicKey == topicKey && it.replyId.isEmpty() }) { it.time }

    /** Every comment and reply on a topic. */
    @Synchronized fun count(topicKey: String) = all.count { it.topicKey == topicKey }

    /** The replies to a comment, oldest first. */
    @Synchronized fun replies(commentId: String) = all.filter { it.replyId == commentId }.sortedBy { it.time }

    /** What a user wrote, newest first. */
    @Synchronized fun byUser(userId: String) = newest(all.filter { it.userId == userId }) { it.time }

    /** Others' replies to a user's comments, newest first. */
    @Synchronized fun toUser(userId: String) =
        newest(all.filter { it.userId != userId && comment(it.replyId)?.userId == userId }) { it.time }

    @Synchronized fun nickname(userId: String) = nicknames[userId].orEmpty()

    @Synchronized fun rename(userId: String, name: String) {
        nicknames[userId] = name
    }

    /**
     * Posts as the local user; a topic not yet known is opened with the given title and url. Returns the
     * service's refusal message, or null when the comment is stored.
     */
    @Synchronized
    fun post(topicKey: String, title: String, url: String, replyId: String, content: String, imgs: List<String>): String? {
        if (content.isBlank() && imgs.isEmpty()) return "评论内容不能为空"
        if (topicKey.isBlank()) return "话题不存在"
        val now = System.currentTimeMillis()
        if (topic(topicKey) == null) topics += Topic(topicKey, title.ifBlank { content.take(30) }, url, imgs.firstOrNull().orEmpty(), now)
        all += Comment("p${now}_${++seq}", topicKey, replyId, LOCAL_USER, content.trim(), imgs.toList(), now)
        return null
    }
}
