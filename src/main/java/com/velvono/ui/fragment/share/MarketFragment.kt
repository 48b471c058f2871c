/*
 * Builds its whole screen in code: a centred TextView in the app's colours, padded by the list
 * padding. Its text is the message newInstance put into the arguments.
 */
package com.velvono.ui.fragment.share

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.ui.base.BaseFragment

/** Shown instead of the app when the market check fails: the check's message. */
class MarketFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            // Because of arguments?., a fragment created without newInstance shows an empty view
            // instead of failing.
            text = arguments?.getString(msgKey)
            gravity = Gravity.CENTER
            setTextColor(Res.color(R.color.colorActive))
            setBackgroundColor(Res.color(R.color.colorPrimary))
            Res.listPadding().let { setPadding(it, it, it, it) }
        }

    companion object {
        private const val msgKey = "arg_msg"

        fun newInstance(msg: String) = MarketFragment().apply { arguments = Bundle().apply { putString(msgKey, msg) } }
    }
}
