/*
 * Edits the local comment nickname. The field starts with LoginAPI's current name. Save trims the
 * text, stores it through LoginAPI.rename, confirms with a toast and pops the screen.
 */
package com.velvono.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import com.velvono.common.R
import com.velvono.data.changyan.LoginAPI
import com.velvono.ui.base.BaseFragment
import com.velvono.ui.view.CoordinatorTabLayout
import com.velvono.ui.view.ToolbarDelegate
import com.velvono.ui.view.ToolbarHint

/** Settings: the local nickname of comments; saving closes the screen. */
class MainSettingFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_setting, container, false)
        val toolbar = view.findViewById<ToolbarHint>(R.id.sub_toolbar)
        // Top padding of the status bar's height keeps the toolbar below the status bar.
        toolbar.setPadding(0, CoordinatorTabLayout.SystemView.getStatusBarHeight(activity), 0, 0)
        ToolbarDelegate().bind(toolbar).title(getString(R.string.setting_title)).initBackAbleToolbar(this)
        val name = view.findViewById<EditText>(R.id.setting_nickname)
        // Whatever LoginAPI reports is shown, so saving an unchanged name renames to the same
        // value.
        name.setText(LoginAPI.nickname())
        view.findViewById<View>(R.id.setting_save).setOnClickListener {
            val text = name.text.toString().trim()
            // A blank name is ignored: nothing is saved and the screen stays open.
            if (text.isEmpty()) return@setOnClickListener
            LoginAPI.rename(text)
            Toast.makeText(it.context, R.string.setting_saved, Toast.LENGTH_SHORT).show()
            parentFragmentManager.popBackStack()
        }
        return view
    }

    companion object {
        // the flag (false at the one call) is not used
        fun newInstance(flag: Boolean) = MainSettingFragment()
    }
}
