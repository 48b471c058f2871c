/*
 * Turns the JSON of a Reader into the flat row list of a handbook screen. The host calls
 * refreshPage, which posts reload to the main thread, and reload appends the filter cells, the
 * sort row and the matching items in one pass. The host sets mReader, mSortProps, filter, sort and
 * isPickMode before refreshing. It also clears the list itself, since reload only appends.
 */
package com.velvono.ui.fragment.game

import com.alibaba.fastjson.JSONObject
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.data.info.BaseGameInfo
import com.velvono.data.info.FilterInfo
import com.velvono.data.info.Reader
import com.velvono.data.info.SimpleRoleInfo
import com.velvono.data.info.base.IRole
import com.velvono.mvp.BasePresenter
import com.velvono.ui.base.BaseFragmentHost
import com.velvono.ui.base.ICommentAble
import com.velvono.ui.base.IPageAblePresenter
import com.velvono.ui.fragment.router.FragmentRouter
import com.velvono.util.JsonUtils

/**
 * The handbook list of [mReader]: its `filter` names as cells (the current one selected), one SORT
 * row naming the current sort, then the `items` that match [filter] (a filter name, filter_all for
 * every item, or a search text found in the name or pinyin) in descending order of their value for
 * [sort], four a row of the eight-column grid. In pick mode only the items are listed.
 * ICommentAble only so that RoleFragment binds the send bar, which here (FILTER) takes a search text.
 */
class GameListPresenter : BasePresenter<BaseFragmentHost.Listener>(), IPageAblePresenter<IRole>, ICommentAble {
    var mReader: Reader? = null
    var filter = ""
    var sort = ""
    val mSortProps = ArrayList<String>()
    var isPickMode = false

    /**
     * An item matches on a blank filter, on filter_all, when its own filter array holds the
     * filter, or when the trimmed filter appears case-insensitively in its name or pinyin. For
     * example, the filter " ab" matches the name "Abc".
     */
    private fun matches(item: JSONObject) = filter.isBlank() || filter == Res.str(R.string.filter_all) ||
        filter in JsonUtils.getArray(item, "filter") ||
        listOf("name", "pinyin").any { item.getString(it)?.contains(filter.trim(), true) == true }

    /** Appends the rows for the current filter and sort (the caller has cleared the list). */
    fun reload() {
        val json = mReader?.value() ?: return
        // An empty sort falls back to the first sort property, and stays empty when there is none.
        if (sort.isEmpty()) sort = mSortProps.firstOrNull() ?: ""
        val rows = ArrayList<IRole>()
        if (!isPickMode) {
            JsonUtils.getArray(json, "filter").mapTo(rows) {
                FilterInfo().apply { name = it.toString(); select = name == filter; layoutSpanSize = 2 }
            }
            if (sort.isNotEmpty()) rows += SimpleRoleInfo().apply { type = IRole.TYPE.SORT; name = sort }
        }
        // Items without a sort object, or without a value for sort, count as 0 and so end up last.
        // sortedByDescending is stable, so tied items keep their JSON order.
        JsonUtils.getArray(json, "items").filterIsInstance<JSONObject>().filter { matches(it) }
            .sortedByDescending { it.getJSONObject("sort")?.getIntValue(sort) ?: 0 }
            .mapTo(rows) {
                BaseGameInfo().apply {
                    name = it.getString("name") ?: ""
                    cover = it.getString("cover") ?: ""
                    content = it.getString("content") ?: ""
                    // A missing key falls back to the name set just above it.
                    key = it.getString("key") ?: name
                    layoutSpanSize = 2
                }
            }
        mView?.appendItems(rows)
    }

    // posted, so that rows the fragment adds while it starts (the publish button) stay above the list
    override fun refreshPage(done: () -> Unit) = FragmentRouter.post {
        reload()
        done()
    }

    // the whole list comes with the first page
    override fun loadNextPage(done: (Boolean) -> Unit) = done(true)

    override fun commentCount() = 0

    override fun topicSourceId() = ""

    override fun topicTitle() = ""

    override fun topicUrl() = ""
}
