/*
 * Shows one handbook item as a single detail row. The item arrives in the arguments and goes to
 * DetailPresenter in onCreate, which also registers the row's layout and holder. onActivityCreated
 * hides the screen's own toolbar and starts the refresh that appends the copied row.
 */
package com.velvono.ui.fragment.game

import android.os.Bundle
import android.view.View
import com.velvono.common.R
import com.velvono.data.info.BaseGameInfo
import com.velvono.data.info.adapter.holder.BaseGameDetailHolder
import com.velvono.data.info.base.IRole
import com.velvono.mvp.BasePresenter
import com.velvono.ui.base.BaseFragmentHost
import com.velvono.ui.base.IPageAblePresenter
import com.velvono.ui.base.RoleFragment

/** The detail page of a handbook item: the item as a GAME_DETAIL row (icon at gameIconWidth, name, text, images). */
class GameDetailFragment : RoleFragment<BaseFragmentHost.Listener, GameDetailFragment.DetailPresenter>() {

    class DetailPresenter : BasePresenter<BaseFragmentHost.Listener>(), IPageAblePresenter<IRole> {
        var info: BaseGameInfo? = null

        /**
         * Without an item nothing is appended, but done still runs.
         */
        override fun refreshPage(done: () -> Unit) {
            // a copy: the list row of the same item stays a GAME_ITEM
            info?.let { mView?.appendItems(arrayListOf<IRole>(BaseGameInfo().apply {
                // Only these six fields are copied, and the copy shares its image list with the
                // original.
                type = IRole.TYPE.GAME_DETAIL; name = it.name; cover = it.cover; content = it.content; imgs = it.imgs; key = it.key
            })) }
            done()
        }

        /**
         * One row and no more: every next-page load reports back straight away.
         */
        override fun loadNextPage(done: (Boolean) -> Unit) = done(true)
    }

    private val presenter = DetailPresenter()

    override fun getBasePresenter() = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before the refresh in onActivityCreated reads it.
        presenter.info = arguments?.getSerializable(infoKey) as BaseGameInfo?
        mFactory.registLayout(IRole.TYPE.GAME_DETAIL, R.layout.item_role)
        mFactory.registHolder(IRole.TYPE.GAME_DETAIL) { BaseGameDetailHolder(it) }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // a page of GameDetailViewPagerFragment, under its toolbar
        view?.findViewById<View>(R.id.sub_toolbar)?.visibility = View.GONE
        startRefresh()
    }

    companion object {
        private const val infoKey = "arg_game"

        /** With it off, GameDetailViewPagerFragment shows only the comments of an item. */
        var detailEnabled = false

        fun newInstance(info: BaseGameInfo) = GameDetailFragment().apply { arguments = Bundle().apply { putSerializable(infoKey, info) } }
    }
}
