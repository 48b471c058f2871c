/*
 * Pager fragment whose page builder makes one news list fragment per position. Positions 0 and 1
 * use fixed source parameters from ParamsHelper with SpiderMgr's document source, and later
 * positions build a fragment from a title in the arguments. The page factory is assigned only once
 * onCreate has run.
 */
package com.galdaren.obrovio.fragment.news

import android.os.Bundle
import com.velvono.data.spider.ParamsHelper
import com.velvono.data.spider.SpiderMgr
import com.velvono.ui.base.ViewPagerFragment
import com.velvono.ui.fragment.helper.TabCoordinator
import com.velvono.ui.fragment.news.MandiNewsSingleFragment

open class TabNewsFragment : ViewPagerFragment() {
    private val tabCoordinator = TabCoordinator()
    /**
     * Attaches the tab coordinator to the host activity each time it is called, then always asks
     * for loading on create.
     */
    override fun shouldLoadOnCreate(): Boolean {
        tabCoordinator.attach(_mActivity)
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        fragmentFactory = { position ->
            when (position) {
                0 -> MandiNewsSingleFragment
                        .newInstance(ParamsHelper.createParams(SpiderMgr.Companion.getDOC4399(), "http://news.4399.com/survive/xinde/87119"))
                1 -> MandiNewsSingleFragment
                        .newInstance(ParamsHelper.createParams(SpiderMgr.Companion.getDOC4399(), "http://news.4399.com/survive/wenda/92327"))
                else -> {
                    // Other positions need titlesKey with at least position + 1 entries; a
                    // missing or short list throws.
                    val titles = arguments?.getStringArrayList(ViewPagerFragment.titlesKey)!!
                    // Indexing counts the two fixed pages, so position 2 reads titles[2] and needs
                    // at least three titles.
                    val title = titles[position]
                    MandiNewsSingleFragment.newInstanceByTitle(title)
                }
            }
        }
    }
}
