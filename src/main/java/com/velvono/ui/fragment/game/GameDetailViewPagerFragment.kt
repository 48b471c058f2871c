/*
 * Builds the pager for one handbook item: newInstance puts the item and the tab titles into the
 * arguments, and the base ViewPagerFragment asks fragmentFactory for each page. The number of
 * titles decides which pages exist.
 */
package com.velvono.ui.fragment.game

import android.os.Bundle
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.data.info.BaseGameInfo
import com.velvono.ui.base.ViewPagerFragment
import com.velvono.ui.fragment.comment.CommentFragment
import com.velvono.ui.view.CoordinatorTabLayout
import com.velvono.ui.view.ToolbarDelegate
import me.yokeyword.fragmentation.SupportFragment

/** One handbook item: its detail page (while GameDetailFragment.detailEnabled) and its comments. */
class GameDetailViewPagerFragment : ViewPagerFragment() {
    /**
     * Read from the arguments on each access, so newInstance must have set them before the
     * fragment is used.
     */
    private val info get() = requireArguments().getSerializable(infoKey) as BaseGameInfo

    override val defaultToolbarInit: (CoordinatorTabLayout) -> Unit = {
        ToolbarDelegate().bind(it.mToolbar).title(info.name).initBackAbleToolbar(this)
    }

    /**
     * With two titles, position 0 is the detail page and position 1 the comments. With one title,
     * every position gets the comment list keyed by info.key.
     */
    override var fragmentFactory: (Int) -> SupportFragment = { position ->
        if (position == 0 && fragmentTitles.size > 1) GameDetailFragment.newInstance(info)
        else CommentFragment.Companion.newInstance(info.key, info.name, "")
    }

    companion object {
        private const val infoKey = "arg_game"

        fun newInstance(info: BaseGameInfo) = GameDetailViewPagerFragment().apply {
            val comments = Res.str(R.string.comment)
            arguments = Bundle().apply {
                putSerializable(infoKey, info)
                putStringArrayList(ViewPagerFragment.titlesKey, if (GameDetailFragment.detailEnabled) arrayListOf(Res.str(R.string.game_detail), comments) else arrayListOf(comments))
            }
        }
    }
}
