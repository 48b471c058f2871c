/*
 * A TextView whose initActive sets its text and a single icon on its left side.
 */
package com.velvono.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

// A toolbar item: an icon with a text (e.g. the comment count).
class ToolbarTab(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    fun initActive(drawableRes: Int, text: String) {
        // The zeros leave the top, right and bottom without a drawable.
        setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0)
        this.text = text
    }
}
