/*
 * Shows a paged list of spider results. newInstance flattens a SpiderMandi.Params into three
 * string lists, the lazy presenter rebuilds the Params from them, and onActivityCreated starts the
 * first refresh. NewsPresenter fetches each page on a background thread and hands the rows to the
 * view on the main thread.
 */
package com.velvono.ui.fragment.news

import android.os.Bundle
import com.velvono.common.FragmentRegistry
import com.velvono.data.info.base.IRole
import com.velvono.data.spider.ParamsHelper
import com.velvono.data.spider.SpiderMandi
import com.velvono.mvp.BasePresenter
import com.velvono.ui.base.BaseFragmentHost
import com.velvono.ui.base.IPageAblePresenter
import com.velvono.ui.base.RoleFragment
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/** One news list: the rows of its spiders (SpiderMandi.Params), a page at a time. */
class MandiNewsSingleFragment : RoleFragment<BaseFragmentHost.Listener, MandiNewsSingleFragment.NewsPresenter>() {

    class NewsPresenter(private val params: SpiderMandi.Params) : BasePresenter<BaseFragmentHost.Listener>(), IPageAblePresenter<IRole> {
        private val spider = SpiderMandi.newInstance()
        /**
         * The last page requested. It is set before the fetch starts, so a refresh resets it to 0
         * at once and the following loadNextPage asks for page 1.
         */
        private var page = 0

        override fun refreshPage(done: () -> Unit) = load(0) { done() }

        override fun loadNextPage(done: (Boolean) -> Unit) = load(page + 1) { done(true) }

        // the spiders fetch, so off the main thread; an empty page too reaches the view
        private fun load(page: Int, done: () -> Unit) {
            this.page = page
            doAsync {
                val rows = spider.load(page, params)
                uiThread { mView?.appendItems(rows); done() }
            }
        }
    }

    /**
     * Built on first use from the arguments. The !! calls make a fragment not created by
     * newInstance throw here, and an unknown sort name makes valueOf throw.
     */
    private val presenter by lazy {
        val args = requireArguments()
        NewsPresenter(SpiderMandi.Params().apply {
            mSpiderNames = args.getStringArrayList(ARG_NAMES)!!
            mSpiderParams = args.getStringArrayList(ARG_PARAMS)!!
            args.getStringArrayList(ARG_SORTS)!!.mapTo(mSortTypes) { ParamsHelper.SORT_TYPE.valueOf(it) }
        })
    }

    override fun getBasePresenter() = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers the shared holders and layouts on this fragment's factory before any rows can
        // arrive.
        FragmentRegistry.registerHolders(mFactory)
        FragmentRegistry.registerLayouts(mFactory)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        startRefresh()
    }

    companion object {
        // the Params' lists go one by one: its Parcelable form keeps none of them
        private const val ARG_NAMES = "arg_spider_names"
        private const val ARG_PARAMS = "arg_spider_params"
        private const val ARG_SORTS = "arg_sort_types"

        fun newInstance(params: SpiderMandi.Params) = MandiNewsSingleFragment().apply {
            arguments = Bundle().apply {
                putStringArrayList(ARG_NAMES, params.mSpiderNames)
                putStringArrayList(ARG_PARAMS, params.mSpiderParams)
                // Sort types travel as enum names and are turned back through valueOf in the
                // presenter.
                putStringArrayList(ARG_SORTS, params.mSortTypes.mapTo(ArrayList()) { it.name })
            }
        }

        /** The search for [title] with the configured engine. */
        fun newInstanceByTitle(title: String) = newInstance(ParamsHelper.createDefaultParams(title))
    }
}
