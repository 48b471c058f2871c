/*
 * Rebuilds the whole list for the current channel from its asset JSON on each refresh: filter
 * cells, sort cells, then matching items as MediaInfo. filter and sort are set from outside
 * between refreshes, and an unknown filter falls back to the first one listed.
 */
package com.galdaren.obrovio.fragment.obrovio

import com.alibaba.fastjson.JSONObject
import com.galdaren.obrovio.R
import com.velvono.data.Res
import com.velvono.data.info.FilterInfo
import com.velvono.data.info.MediaInfo
import com.velvono.data.info.base.IRole
import com.velvono.data.spider.SpiderTools
import com.velvono.mvp.BasePresenter
import com.velvono.ui.base.BaseFragmentHost
import com.velvono.ui.base.IPageAblePresenter
import com.velvono.util.JsonUtils

/**
 * The list of source.channel on a nine-column grid: a row of filter cells, a row of sort cells,
 * then the items of [filter] (the filter_all one: every item) in descending order of their value
 * for [sort] (none picked: the asset's order), three a row.
 */
class ObroVioPresenter : BasePresenter<BaseFragmentHost.Listener>(), IPageAblePresenter<IRole> {
    val source = ObroVioSource()
    var filter = ""
    var sort = ""

    // one row of cells: the 9 columns shared out, the chosen cell selected
    private fun cells(names: List<String>, cellType: IRole.TYPE, chosen: String) = names.mapIndexed { i, n ->
        FilterInfo().apply {
            type = cellType
            name = n
            select = n == chosen
            // The first 9 % n cells get one extra column: 4 cells give 3, 2, 2, 2; more than 9
            // cells leave some with a span of 0.
            layoutSpanSize = 9 / names.size + if (i < 9 % names.size) 1 else 0
        }
    }

    private fun media(item: JSONObject) = MediaInfo().apply {
        name = item.getString("name") ?: ""
        cover = item.getString("cover") ?: ""
        url = item.getString("url") ?: ""
        // A missing type means ARTICLE; a name that is not an IRole.TYPE constant makes valueOf
        // throw.
        type = IRole.TYPE.valueOf(item.getString("type") ?: "ARTICLE")
        // A parser key matching no PARSER keeps MediaInfo's own parserType.
        parserType = SpiderTools.PARSER.values().firstOrNull { it.key == item.getString("parser") } ?: parserType
        layoutSpanSize = 3
    }

    override fun refreshPage(done: () -> Unit) {
        val json = source.reader().value()
        val filters = JsonUtils.getArray(json, "filter").map { it.toString() }
        // With no filters listed, filter becomes empty, and all then shows every item.
        if (filter !in filters) filter = filters.firstOrNull() ?: ""
        val all = filter.isEmpty() || filter == Res.str(R.string.filter_all)
        val rows = ArrayList<IRole>(cells(filters, IRole.TYPE.FILTER, filter))
        rows += cells(JsonUtils.getArray(json, "sort").map { it.toString() }, IRole.TYPE.SORT, sort)
        // Items without a sort object or without the picked key score 0; with sort empty every
        // item scores 0, and the stable sort keeps the asset's order.
        JsonUtils.getArray(json, "items").filterIsInstance<JSONObject>()
            .filter { all || filter in JsonUtils.getArray(it, "filter") }
            .sortedByDescending { it.getJSONObject("sort")?.getIntValue(sort) ?: 0 }
            .mapTo(rows) { media(it) }
        mView?.appendItems(rows)
        done()
    }

    // the whole list comes with the first page
    override fun loadNextPage(done: (Boolean) -> Unit) = done(true)
}
