/*
 * Hosts the main tabs under a bottom bar. Subclasses build the bar in initBottomBar and react in
 * onTabSelected, which can pass a found fragment or a factory to showFragment. onViewCreated then
 * selects the start tab from the arguments and shows it.
 */
package com.velvono.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.velvono.common.R
import com.velvono.ui.base.BaseFragment
import me.yokeyword.fragmentation.SupportFragment

/**
 * The main screen: tab fragments in fl_tab_container under a bottom bar. The shown tab is the one
 * fragment not hidden there, so back goes to it first.
 */
abstract class BaseMainFragment : BaseFragment() {
    /**
     * Set by initBottomBar and null until then, which would make the start-tab selection in
     * onViewCreated a no-op.
     */
    var bottomBar: BottomNavigationBar? = null

    /** Sets [bottomBar] up with its items and listener; returns the view. */
    abstract fun initBottomBar(view: View): View

    abstract fun onTabSelected(index: Int)

    fun getTabSelectedListener() = object : BottomNavigationBar.OnTabSelectedListener {
        override fun onTabSelected(position: Int) = this@BaseMainFragment.onTabSelected(position)
        override fun onTabUnselected(position: Int) {}
        override fun onTabReselected(position: Int) {}
    }

    fun <T : Fragment> findFragment(cls: Class<T>): T? = findChildFragment(cls)

    /** Shows [existing], or the fragment [create] makes (added now), and hides the other tabs. */
    fun showFragment(existing: SupportFragment?, create: () -> SupportFragment) {
        val fm = childFragmentManager
        val shown = existing ?: create().also {
            // added at once, so a find right after sees it and the tab is added only once
            fm.beginTransaction().add(R.id.fl_tab_container, it, it.javaClass.name).commitNowAllowingStateLoss()
        }
        fm.beginTransaction().apply {
            // Every child is visited, so any fragment other than the shown one is hidden: with
            // tabs A and B and a new C, A and B are hidden and C is shown.
            fm.fragments.forEach { if (it === shown) show(it) else hide(it) }
        }.commitAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        initBottomBar(inflater.inflate(R.layout.fragment_main, container, false))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments, or without the key, the start tab is 0.
        val start = arguments?.getInt(key()) ?: 0
        // initialise() selects the first tab without calling the listener, so the start tab is shown here
        bottomBar?.setFirstSelectedPosition(start)?.initialise()
        onTabSelected(start)
    }

    companion object {
        /** Argument key of the start tab index. */
        fun key() = "arg_start_tab"
    }
}
