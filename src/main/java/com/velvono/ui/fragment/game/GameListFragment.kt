/*
 * Shows a list of games set up from a serialized Reader passed in the arguments. onCreate
 * registers a layout, holder and click handler for each item type on the inherited factory, and
 * seeds the presenter's filter and sort choices from the reader's JSON. onActivityCreated then
 * starts a refresh, wires the search box and appends an optional publish button. Filter, sort and
 * search changes all follow the same path: clear the adapter except SELF_1 items, then reload
 * through the presenter. A handler held in the companion puts the fragment into pick mode, where
 * tapping a game posts it back in a Message instead of opening its details.
 */
package com.velvono.ui.fragment.game

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.data.info.BaseGameInfo
import com.velvono.data.info.PublishItemInfo
import com.velvono.data.info.Reader
import com.velvono.data.info.SimpleRoleInfo
import com.velvono.data.info.adapter.holder.ButtonHolder
import com.velvono.data.info.adapter.holder.BaseGameItemHolder
import com.velvono.data.info.adapter.holder.SortHolder
import com.velvono.data.info.base.IRole
import com.velvono.mvp.BasePresenter
import com.velvono.ui.base.BaseFragmentHost
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.fragment.SendMsgFragment
import com.velvono.ui.fragment.router.FragmentRouter
import com.velvono.ui.fragment.helper.TabCoordinator
import com.velvono.ui.fragment.publish.PublishListFragment
import com.velvono.ui.view.ToolbarDelegate
import com.velvono.ui.view.ToolbarHint
import com.velvono.util.JsonUtils
import com.velvono.util.TextCleaner
import org.jetbrains.anko.selector

open class GameListFragment : RoleFragment<BaseFragmentHost.Listener, BasePresenter<BaseFragmentHost.Listener>>(), BaseFragmentHost.Listener {

    private var bannerEnabled = false

    override fun setBannerEnabled(enabled: Boolean) {
        bannerEnabled = enabled
    }

    override fun isBannerEnabled(): Boolean {
        return bannerEnabled
    }

    override fun clearAdapter() {
        // Keeps SELF_1 items, which here is only the publish button added by initPublishItem, so
        // that button survives every filter, sort or search reload.
        mAdapter.removeAllButType(IRole.TYPE.SELF_1)
    }

    /**
     * Both flags stay false in this class; the open getters below are what decide toolbar hiding
     * and back consumption.
     */
    private var hideToolbar = false
    private var consumeBack = false

    open fun isHideToolbar(): Boolean {
        return hideToolbar
    }

    open fun isConsumeBack(): Boolean {
        return consumeBack
    }

    override fun getSpanCount(): Int {
        return mSpanCount
    }

    /**
     * The publish item copies this into layoutSpanSize, so its span size always equals the span
     * count.
     */
    private var mSpanCount = 8

    companion object {
        val readerKey = "arg_reader"
        val publishKey = "arg_publish_key"
        val pickKey = "arg_pick"

        /**
         * Shared by every instance. Each newInstance call overwrites it, and a call without a
         * handler sets it to null, which turns pick mode off for fragments created afterwards.
         */
        var mPickHandler: Handler? = null

        /**
         * The reader is always stored. The publish key is stored only when non-null, and
         * initPublishItem tests exactly that.
         */
        fun newInstance(reader: Reader, handler: Handler? = null, pKey: String? = null): GameListFragment {
            mPickHandler = handler
            return GameListFragment().apply {
                val args = Bundle()
                args.putSerializable(readerKey, reader)
                pKey?.let { args.putString(publishKey, pKey) }
                arguments = args
            }
        }
    }

    open val mPresenter: GameListPresenter = GameListPresenter()
    private val tabCoordinator = TabCoordinator()

    override fun shouldLoadOnCreate(): Boolean {
        // With back consumption on, the exit hint is shown and loading on create is forced regardless
        // of the base class.
        if (isConsumeBack()) {
            tabCoordinator.show(_mActivity)
            return true
        }
        return super.shouldLoadOnCreate()
    }

    override fun updateCommentCount() {

    }

    override fun getBasePresenter() = mPresenter

    override fun getSendType() = SendMsgFragment.SendType.FILTER

    /**
     * Does nothing without a publish key. With one, it registers the SELF_1 type and appends a
     * single button item whose click opens the publish list for that key.
     */
    fun initPublishItem() {
        val args = arguments
        args?.getString(GameListFragment.publishKey)?.let { key ->
            mFactory.registHolder(IRole.TYPE.SELF_1) { v: View -> ButtonHolder(v) }
            mFactory.registLayout(IRole.TYPE.SELF_1, R.layout.item_button)
            mFactory.registClick(IRole.TYPE.SELF_1) { role, context, _ ->
                FragmentRouter.open(PublishListFragment.newInstance(key))
            }

            appendItems(arrayListOf<IRole>(info(key)))
        }

    }

    /**
     * The label is the topic title for the key, colorized first and then passed through
     * TextCleaner.
     */
    private fun info(key: String): SimpleRoleInfo {
        return SimpleRoleInfo().apply {
            this.type = IRole.TYPE.SELF_1
            this.layoutSpanSize = getSpanCount()
            this.includeAd = false
            this.name = TextCleaner.clean(
                TextCleaner.colorize(PublishItemInfo.Companion.newInstance(key).topicTitle, R.color.colorActionBar)
            )
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        startRefresh()
        sendHelper.setHint(Res.str(R.string.hint_searh_pinyin))
        // The typed text becomes the filter; the urls argument is ignored.
        sendHelper.setSubmitListener { content, urls ->
            mPresenter.filter = content
            clearAdapter()
            mPresenter.reload()
        }
        initPublishItem()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pick mode is fixed from the companion handler at creation time, so a handler set later
        // does not change it.
        mPresenter.isPickMode = mPickHandler != null
        mFactory.registLayout(IRole.TYPE.GAME_ITEM, R.layout.item_game)
        mFactory.registHolder(IRole.TYPE.GAME_ITEM) { v -> BaseGameItemHolder(v) }
        mFactory.registClick(IRole.TYPE.GAME_ITEM) { role, context, position ->
            val gameinfo = role as BaseGameInfo
            // in pick mode the chosen game is handed back to the caller instead of opening its details
            if (mPickHandler != null) {
                mPickHandler?.let {
                    val msg = Message()
                    val bundle = Bundle()
                    bundle.putSerializable(pickKey, gameinfo)
                    msg.data = bundle
                    it.sendMessage(msg)
                }
                // Clearing the handler makes picking one-shot: later taps here, or in any other
                // instance, go to the details branch.
                mPickHandler = null
                finishPick()
            } else {
                FragmentRouter.open(GameDetailViewPagerFragment.newInstance(gameinfo))
            }
        }

        // Long press opens details even in pick mode.
        mFactory.registLongClick(IRole.TYPE.GAME_ITEM) { role, context, position ->
            FragmentRouter.open(GameDetailViewPagerFragment.newInstance(role as BaseGameInfo))
        }


        val args = arguments
        if (args != null) {
            // If arguments exist but hold no reader, this cast throws.
            val reader = args.getSerializable(readerKey) as Reader
            mPresenter.mReader = reader

            // The first entry of the reader's "filter" array becomes the starting filter, e.g.
            // ["action","puzzle"] gives "action". An empty array falls back to the "all" string
            // resource.
            val filterArr = JsonUtils.getArray(reader.value(), "filter")
            if (filterArr.size > 0) {
                mPresenter.filter = filterArr[0].toString()
            } else {
                mPresenter.filter = Res.str(R.string.filter_all)
            }

            // Every "sort" entry is appended as a sort option and must be a String, or the cast
            // throws.
            val sorts = JsonUtils.getArray(reader.value(), "sort")
            for (sort in sorts) {
                mPresenter.mSortProps.add(sort as String)
            }
        }

        mFactory.registClick(IRole.TYPE.FILTER) { role, context, _ ->
            mPresenter.filter = role.name
            clearAdapter()
            mPresenter.reload()
        }

        mFactory.registHolder(IRole.TYPE.SORT) { v -> SortHolder(v) }
        mFactory.registLayout(IRole.TYPE.SORT, R.layout.item_sort)
        mFactory.registClick(IRole.TYPE.SORT) { _, context, position ->
            context.selector("", mPresenter.mSortProps) { dialogInterface, i ->
                mPresenter.sort = mPresenter.mSortProps[i]
                clearAdapter()
                mPresenter.reload()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base view is wrapped only when the toolbar is to be shown.
        return if (isHideToolbar()) {
            super.onCreateView(inflater, container, savedInstanceState)
        } else {
            wrapView(super.onCreateView(inflater, container, savedInstanceState))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isHideToolbar()) {
            // Expects the view to contain sub_toolbar; it is hidden here rather than bound.
            view.findViewById<ToolbarHint>(R.id.sub_toolbar).visibility = View.GONE
        } else {
            ToolbarDelegate().bind(view.findViewById<ToolbarHint>(R.id.sub_toolbar))
                .title(Res.str(R.string.main_tab_database))
                .initMainToolbar()
        }
    }

}
