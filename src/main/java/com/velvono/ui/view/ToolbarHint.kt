/*
 * Builds its back label and title label in code, with any layout children placed after them. show,
 * fed by ToolbarDelegate, sets the text, icon, visibility and click action again on every call.
 */
package com.velvono.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.velvono.common.R

/**
 * A toolbar row: a back button and a title (both hidden until ToolbarDelegate fills them) before
 * the children of its layout.
 */
class ToolbarHint(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val left = label(20f)
    private val title = label(18f)

    init {
        addView(left, 0, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER_VERTICAL })
        // Zero width with weight 1 lets the title take the remaining width.
        addView(title, 1, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { gravity = Gravity.CENTER_VERTICAL })
    }

    private fun label(sp: Float) = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sp)
        setTextColor(ContextCompat.getColor(context, R.color.white))
        val pad = (8 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        visibility = View.GONE
    }

    // leftRes 0 with onLeft shows a back arrow
    fun show(titleText: String, leftRes: Int, onLeft: (() -> Unit)?) {
        title.text = titleText
        title.visibility = if (titleText.isEmpty()) View.GONE else View.VISIBLE
        left.setCompoundDrawablesWithIntrinsicBounds(leftRes, 0, 0, 0)
        // With an icon the text stays empty. With neither an icon nor an action, the label is
        // gone.
        left.text = if (leftRes == 0 && onLeft != null) "←" else ""
        left.visibility = if (leftRes != 0 || onLeft != null) View.VISIBLE else View.GONE
        // A null onLeft clears any earlier listener.
        left.setOnClickListener(onLeft?.let { f -> OnClickListener { f() } })
    }
}
