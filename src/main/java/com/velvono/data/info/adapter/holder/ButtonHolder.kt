/*
 * Replaces the common bind: only the name is set, parsed as HTML, and a null name shows as empty.
 * Other fields and images are left as they were.
 */
package com.velvono.data.info.adapter.holder

import android.text.Html
import android.view.View
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole

/** BUTTON / SELF_1 row: the name (it may carry HTML colour) as the button text. */
class ButtonHolder(view: View) : AbsViewHolder<IRole>(view) {
    override fun bind(element: IRole) {
        mName?.text = Html.fromHtml(element.name ?: "")
    }
}
