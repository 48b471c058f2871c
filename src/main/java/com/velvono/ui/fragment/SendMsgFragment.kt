/*
 * A one-field compose screen for messages, filters and searches. newInstance stores the type and
 * hint in the arguments and keeps the callback on the instance. onCreateView titles the toolbar
 * and button from the type and focuses the field. Submit trims the text, hides the keyboard, pops
 * the screen and hands the text to the callback.
 */
package com.velvono.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.ui.base.BaseFragment
import com.velvono.ui.view.CoordinatorTabLayout
import com.velvono.ui.view.ToolbarDelegate
import com.velvono.ui.view.ToolbarHint

/** The compose screen of the send bar: the text goes back to SendHelper and the screen closes. */
class SendMsgFragment : BaseFragment() {
    /**
     * Ordinals index R.array.send_titles, so that array must list its titles in this order and
     * hold at least three.
     */
    enum class SendType { MESSAGE, FILTER, SEARCH }

    // set by SendHelper; gone after the activity is recreated, then sending only closes the screen
    private var onSubmit: ((String) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_send_msg, container, false)
        // The arguments are required, so creating the screen without newInstance throws here.
        val type = SendType.values()[requireArguments().getInt(TYPE)]
        // This one string is both the screen title and the label of the submit button.
        val title = Res.array(R.array.send_titles)[type.ordinal]
        val toolbar = view.findViewById<ToolbarHint>(R.id.sub_toolbar)
        toolbar.setPadding(0, CoordinatorTabLayout.SystemView.getStatusBarHeight(activity), 0, 0)
        ToolbarDelegate().bind(toolbar).title(title).initBackAbleToolbar(this)
        val edit = view.findViewById<EditText>(R.id.send_edit)
        edit.hint = requireArguments().getString(HINT)
        edit.requestFocus()
        view.findViewById<TextView>(R.id.send_submit).apply {
            text = title
            setOnClickListener {
                val content = edit.text.toString().trim()
                // an empty filter or search means "all"; an empty message is not sent
                if (content.isEmpty() && type == SendType.MESSAGE) return@setOnClickListener
                (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(edit.windowToken, 0)
                parentFragmentManager.popBackStack()
                // The callback runs after the pop is requested and gets the trimmed text: '  abc '
                // arrives as 'abc', and a blank search arrives as an empty string.
                onSubmit?.invoke(content)
            }
        }
        return view
    }

    companion object {
        private const val TYPE = "send_type"
        private const val HINT = "send_hint"

        fun newInstance(type: SendType, hint: String, onSubmit: (String) -> Unit) = SendMsgFragment().apply {
            arguments = Bundle().apply { putInt(TYPE, type.ordinal); putString(HINT, hint) }
            this.onSubmit = onSubmit
        }
    }
}
