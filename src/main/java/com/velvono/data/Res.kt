/*
 * Thin lookups for strings, colours, drawables and sizes; every getter asks the context on each
 * call and nothing is cached.
 */
package com.velvono.data

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import com.lanmetec.component.AppContext

/** Resources through the Application context, so static initialisers may call it before any activity. */
object Res {
    private val ctx: Context get() = AppContext.getContext()
    /**
     * A new drawable per call, so callers may tint or size it without affecting others.
     */
    val errorDrawable: Drawable get() = ColorDrawable(Color.LTGRAY)

    fun str(id: Int): String = ctx.getString(id)
    fun color(id: Int) = ctx.getColor(id)
    /**
     * Masks off alpha and pads to six hex digits: 0xFF00FF00 gives #00ff00.
     */
    fun colorHtml(id: Int) = String.format("#%06x", color(id) and 0xffffff)
    fun array(id: Int): Array<String> = ctx.resources.getStringArray(id)
    fun drawable(id: Int): Drawable = ctx.getDrawable(id)!!
    /**
     * mutate keeps the tint from spreading to other drawables loaded from the same resource.
     */
    fun drawable(id: Int, colorRes: Int): Drawable = drawable(id).mutate().apply { setTint(color(colorRes)) }
    fun drawable(id: Int, colorRes: Int, w: Int, h: Int): Drawable = drawable(id, colorRes).apply { setBounds(0, 0, w, h) }
    fun dimen2px(id: Int) = ctx.resources.getDimensionPixelSize(id)
    fun displayWidth() = ctx.resources.displayMetrics.widthPixels
    fun widthPer4() = displayWidth() / 4
    fun listPadding() = dp(8)
    fun fontMiddle() = dp(16)
    fun corner() = dp(4)
    /**
     * Converts dp to px and truncates: 8 dp at density 2.75 gives 22 px.
     */
    private fun dp(v: Int) = (v * ctx.resources.displayMetrics.density).toInt()
}
