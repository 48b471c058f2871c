/*
 * Holds two maps keyed by the same three row types, one of holder makers and one of layout ids,
 * and copies them into a RoleFactory. Both register calls are needed for a type. RoleFactory
 * inflates the layout and hands that view to the holder, so a holder without its layout gets an
 * empty View. Registering replaces any earlier entry for the same type.
 */
package com.velvono.common

import android.view.View
import com.velvono.data.info.adapter.RoleFactory
import com.velvono.data.info.adapter.holder.BigImageHolder
import com.velvono.data.info.adapter.holder.PlayLoopViewHolder
import com.velvono.data.info.adapter.holder.VideoViewHolder
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole
import com.velvono.data.info.base.IRole.TYPE

/** The rows of the news lists that RoleFactory does not make by itself: the loop banner, news videos, big pictures. */
object FragmentRegistry {
    private val holders = mapOf<TYPE, (View) -> AbsViewHolder<*>>(
        TYPE.LOOP_NEWS to { PlayLoopViewHolder(it) },
        TYPE.VIDEO to { VideoViewHolder<IRole>(it) },
        TYPE.BIGPICTURE to { BigImageHolder(it) })
    private val layouts = mapOf(TYPE.LOOP_NEWS to R.layout.item_loop_news, TYPE.VIDEO to R.layout.item_video,
        TYPE.BIGPICTURE to R.layout.item_big_image)

    fun registerHolders(factory: RoleFactory) = holders.forEach { (type, create) -> factory.registHolder(type, create) }

    fun registerLayouts(factory: RoleFactory) = layouts.forEach { (type, id) -> factory.registLayout(type, id) }
}
