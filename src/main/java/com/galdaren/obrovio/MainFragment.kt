/*
 * Shows a bottom navigation bar with three labelled tabs and swaps the content area between a
 * topic list, a pager fragment and a favourites fragment. initBottomBar builds the bar and hands
 * selections to the base class listener. onTabSelected passes showFragment whatever findFragment
 * returns, plus a lambda that builds a new instance. Only the favourites lambda records its
 * fragment in favFragment, which the delayed refresh after every tab switch depends on.
 */
package com.galdaren.obrovio

import android.os.Bundle
import android.view.View
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.ashokvarma.bottomnavigation.BottomNavigationItem
import com.galdaren.obrovio.fragment.obrovio.ObroVioFavFragment
import com.galdaren.obrovio.fragment.obrovio.ObroVioViewPagerFragment
import com.velvono.data.Res
import com.velvono.ui.fragment.BaseMainFragment
import com.velvono.ui.fragment.router.FragmentRouter
import com.velvono.ui.fragment.tab_topic.TabTopicFragment

class MainFragment : BaseMainFragment() {

    override fun initBottomBar(view: View): View {
        bottomBar = view.findViewById<BottomNavigationBar>(R.id.bottom_navigation_bar)

        bottomBar?.addItem(BottomNavigationItem(Res.drawable(R.drawable.mantab_social), "聊天分享"))
        bottomBar?.addItem(BottomNavigationItem(Res.drawable(R.drawable.main_tab_database), "精选教程"))
        bottomBar?.addItem(BottomNavigationItem(Res.drawable(R.drawable.main_tab_a), "我的收藏"))

        bottomBar?.setTabSelectedListener(getTabSelectedListener())

        return view
    }

    /**
     * Assigned only inside the tab 2 factory lambda, so it stays null until that lambda has run.
     */
    var favFragment:ObroVioFavFragment? = null

    override fun onTabSelected(index: Int) {
        when (index) {
            0 -> {
                showFragment(findFragment(TabTopicFragment::class.java)) { TabTopicFragment.newInstance() }
            }
            1-> {
                showFragment(findFragment(ObroVioViewPagerFragment::class.java)) { ObroVioViewPagerFragment.Companion.newInstance() }
            }
            2 ->{
                // The lambda stores the new fragment in favFragment before returning it, so the
                // later refresh can reach it.
                showFragment(findFragment(ObroVioFavFragment::class.java)){
                    val fav = ObroVioFavFragment()
                    favFragment = fav
                    fav
                }
            }

        }

        // refresh the favourites shortly after any tab switch
        FragmentRouter.postDelayed(200){
            // Scheduled on every selection, including tabs 0 and 1; while favFragment is null the
            // ?. call skips the refresh.
            this.favFragment?.startRefresh()
        }
    }

    companion object Factory {
        fun createInstance(): MainFragment {
            val fragment = MainFragment()

            val bundle = Bundle()
            // The value 1 is stored under the key from BaseMainFragment, and the bundle is set
            // before the fragment is returned to any caller.
            bundle.putInt(BaseMainFragment.key(), 1)
            fragment.arguments = bundle
            return fragment
        }
    }
}
