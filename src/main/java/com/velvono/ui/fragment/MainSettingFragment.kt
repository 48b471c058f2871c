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

/** Settings: the local nickname of comments. As a tab (flag true) it has no back button and stays open. */
class MainSettingFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_setting, container, false)
        val isTab = arguments?.getBoolean(TAB) ?: false
        val toolbar = view.findViewById<ToolbarHint>(R.id.sub_toolbar)
        toolbar.setPadding(0, CoordinatorTabLayout.SystemView.getStatusBarHeight(activity), 0, 0)
        ToolbarDelegate().bind(toolbar).title(getString(R.string.setting_title)).apply {
            if (isTab) initMainToolbar() else initBackAbleToolbar(this@MainSettingFragment)
        }
        val name = view.findViewById<EditText>(R.id.setting_nickname)
        name.setText(LoginAPI.nickname())
        view.findViewById<View>(R.id.setting_save).setOnClickListener {
            val text = name.text.toString().trim()
            if (text.isEmpty()) return@setOnClickListener
            LoginAPI.rename(text)
            Toast.makeText(it.context, R.string.setting_saved, Toast.LENGTH_SHORT).show()
            if (!isTab) parentFragmentManager.popBackStack()
        }
        return view
    }

    companion object {
        private const val TAB = "tab"

        fun newInstance(flag: Boolean = false) = MainSettingFragment().apply {
            arguments = Bundle().apply { putBoolean(TAB, flag) }
        }
    }
}
