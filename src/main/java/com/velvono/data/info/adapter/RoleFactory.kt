/*
 * Four maps from row type to layout id, holder maker, click and long click, filled by init and by
 * the lists' regist calls. RoleAdapter then calls createHolder per view type and bind per row. A
 * later registration replaces an earlier one, so a list may override a default set in init, such
 * as the ARTICLE and VIDEO click.
 */
package com.velvono.data.info.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velvono.common.R
import com.velvono.data.info.ParserInfo
import com.velvono.data.info.adapter.holder.BaseMediaHDHolder
import com.velvono.data.info.adapter.holder.CommentViewHolder
import com.velvono.data.info.adapter.holder.FilterHolder
import com.velvono.data.info.adapter.holder.ReplyViewHolder
import com.velvono.data.info.adapter.holder.TopicVideoItemHolder
import com.velvono.data.info.adapter.holder.TopicViewHolder
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole
import com.velvono.ui.FavAbleFragment
import com.velvono.ui.fragment.router.FragmentRouter

/**
 * Per row type: the layout, the holder and the click handlers. A type without a layout gets an
 * empty view, one without a holder a holder that binds only the common fields. Handlers are looked
 * up when the row is clicked, so they may be registered after the list exists.
 */
class RoleFactory {
    private val layouts = HashMap<IRole.TYPE, Int>()
    private val holders = HashMap<IRole.TYPE, (View) -> AbsViewHolder<*>>()
    private val clicks = HashMap<IRole.TYPE, (IRole, Context, Int) -> Unit>()
    private val longClicks = HashMap<IRole.TYPE, (IRole, Context, Int) -> Unit>()

    init {
        // lists register only the click of their filter rows
        registLayout(IRole.TYPE.FILTER, R.layout.item_filter_img)
        registHolder(IRole.TYPE.FILTER) { FilterHolder(it) }
        // the comment, topic and favourite rows look alike in every list that shows them
        registLayout(IRole.TYPE.COMMENT, R.layout.item_comment)
        registHolder(IRole.TYPE.COMMENT) { CommentViewHolder(it) }
        // REPLY, SEND and RECEIVE rows share the comment layout with the reply holder.
        for (type in listOf(IRole.TYPE.REPLY, IRole.TYPE.SEND, IRole.TYPE.RECEIVE)) {
            registLayout(type, R.layout.item_comment)
            registHolder(type) { ReplyViewHolder(it) }
        }
        registLayout(IRole.TYPE.TOPIC, R.layout.item_topic)
        registHolder(IRole.TYPE.TOPIC) { TopicViewHolder(it) }
        registLayout(IRole.TYPE.TOPIC_VIDEO, R.layout.item_topic_video)
        registHolder(IRole.TYPE.TOPIC_VIDEO) { TopicVideoItemHolder(it) }
        for (type in listOf(IRole.TYPE.ARTICLE, IRole.TYPE.VIDEO)) {
            registLayout(type, R.layout.item_media_hd)
            registHolder(type) { BaseMediaHDHolder(it) }
            // Builds the ParserInfo from the clicked row when the click happens and opens a detail
            // screen with it.
            registClick(type) { role, _, _ -> FragmentRouter.start(FavAbleFragment.newInstance(ParserInfo().init(role))) }
        }
    }

    fun registLayout(type: IRole.TYPE, layoutId: Int) {
        layouts[type] = layoutId
    }

    fun registHolder(type: IRole.TYPE, create: (View) -> AbsViewHolder<*>) {
        holders[type] = create
    }

    fun registClick(type: IRole.TYPE, click: (IRole, Context, Int) -> Unit) {
        clicks[type] = click
    }

    fun registLongClick(type: IRole.TYPE, click: (IRole, Context, Int) -> Unit) {
        longClicks[type] = click
    }

    /** Cell size of a native ad in a grid. The app shows no ads (VIP), so no ad row is made. */
    fun registGdtNativeInGrid(w: Int, h: Int) {}

    fun createHolder(parent: ViewGroup, type: IRole.TYPE): AbsViewHolder<*> {
        val layout = layouts[type]
        // attachToRoot is false because RecyclerView adds the view itself.
        val view = if (layout != null) LayoutInflater.from(parent.context).inflate(layout, parent, false) else View(parent.context)
        // The fallback holder binds only name, content and time; its load hooks do nothing, so
        // covers and images stay empty.
        return holders[type]?.invoke(view) ?: object : AbsViewHolder<IRole>(view) {}
    }

    /**
     * The unchecked cast relies on createHolder having made this holder for the role's type; a
     * holder of another element type fails with a ClassCastException in its bind.
     */
    @Suppress("UNCHECKED_CAST")
    fun bind(holder: AbsViewHolder<*>, role: IRole) {
        (holder as AbsViewHolder<IRole>).bind(role)
        // Listeners are set again on every bind so they capture the current role. The position is
        // read at click time and is NO_POSITION (-1) while the row is being removed.
        holder.itemView.setOnClickListener { clicks[role.type]?.invoke(role, it.context, holder.bindingAdapterPosition) }
        // Returning false when no long click is registered leaves the long press to the view's
        // normal handling.
        holder.itemView.setOnLongClickListener { v ->
            val click = longClicks[role.type] ?: return@setOnLongClickListener false
            click(role, v.context, holder.bindingAdapterPosition)
            true
        }
    }
}
