/*
 * Works on the list it is given, since mElements is the caller's list, and refreshes the whole
 * list after every change. A view type maps back to IRole.TYPE by searching for the enum constant
 * with that viewType. Each type's code must therefore be unique, and first throws for a code that
 * none has.
 */
package com.velvono.data.info.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole
import com.velvono.ui.base.RoleFragment

/**
 * The rows of a list. The view type is the element's type code; the factory makes and binds the
 * holders. Each row spans its layoutSpanSize columns of a grid (0 or too many: the whole line).
 */
class RoleAdapter(val mElements: ArrayList<IRole>, private val mFactory: RoleFactory) : RecyclerView.Adapter<AbsViewHolder<*>>() {

    val firstCommentPos: Int
        get() = mElements.indexOfFirst { it.type == IRole.TYPE.COMMENT }

    fun addItems(list: ArrayList<IRole>) {
        mElements.addAll(list)
        notifyDataSetChanged()
    }

    fun addItems(list: ArrayList<IRole>, index: Int) {
        // The index is clamped: -3 inserts at the start, and an index past the end appends.
        mElements.addAll(index.coerceIn(0, mElements.size), list)
        notifyDataSetChanged()
    }

    fun removeAll() {
        mElements.clear()
        notifyDataSetChanged()
    }

    fun removeAllButType(type: IRole.TYPE) {
        // Keeps only rows of that type, in their order.
        mElements.retainAll { it.type == type }
        notifyDataSetChanged()
    }

    override fun getItemCount() = mElements.size

    override fun getItemViewType(position: Int) = mElements[position].type.viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsViewHolder<*> =
        mFactory.createHolder(parent, IRole.TYPE.values().first { it.viewType == viewType })

    override fun onBindViewHolder(holder: AbsViewHolder<*>, position: Int) = mFactory.bind(holder, mElements[position])

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // RoleFragment's grid takes a lookup only through setSpanSizeLookupDirect
        val grid = recyclerView.layoutManager as? RoleFragment.MyGridLayoutManager ?: return
        grid.setSpanSizeLookupDirect(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // A position outside the list gives 0 and so the whole line. With spanCount 3, a
                // span of 2 stays 2, and a span of 0 or 5 becomes 3.
                val span = mElements.getOrNull(position)?.layoutSpanSize ?: 0
                return if (span in 1..grid.spanCount) span else grid.spanCount
            }
        })
    }
}
