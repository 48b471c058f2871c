/*
 * Sends video searches to named spider managers and chooses the fragment that plays a parsed
 * result. load walks the three parallel lists in Params by index and lazily creates one SpiderMgr
 * per spider name in mSpiderMgrs. It joins their results and trims them to max. loadRelative
 * builds default params from a cleaned key, calls load, and appends a "more" button. The companion
 * holds a replaceable default search lambda and the fragment factory keyed by parser type.
 */
package com.velvono.data.spider

import android.os.Parcel
import android.os.Parcelable
import com.velvono.utils.AdPlatformRegistry
import com.velvono.util.AppGlobals
import com.velvono.util.TextCleaner
import com.velvono.common.R
import com.velvono.data.GlobeSetting
import com.velvono.data.Res
import com.velvono.data.info.ParserInfo
import com.velvono.data.info.SimpleRoleInfo
import com.velvono.data.info.base.IRole
import com.velvono.data.spider.SpiderTools.PARSER
import com.velvono.data.spider.spiders.BilibiliSearchSpider
import com.velvono.data.spider.spiders.YoukuSearchVideo
import com.velvono.ui.diamon.DiamondFragment
import com.velvono.ui.diamon.FengFragment
import com.velvono.ui.diamon.VideoWebFragment
import com.zyyoona7.extensions.logd
import me.yokeyword.fragmentation.ISupportFragment

class SpiderMandi {
    companion object {
        /**
         * Reads the engine name from config. "youku" goes to YoukuSearchVideo, while "bilibili"
         * and any other or missing name go to BilibiliSearchSpider. Declared var so callers can
         * swap in another search function.
         */
        var defaultSearch = {
            page: Int,
            search: String,
            sort: ParamsHelper.SORT_TYPE ->
            val spiderName = GlobeSetting.CONFIGU_CONTENT.value().getString("defualt_search_engine")?:""
            val languageRole:ArrayList<IRole> = when (spiderName) {
                "bilibili" -> BilibiliSearchSpider().search(page, search, sort)
                "youku" -> YoukuSearchVideo().search(page, search, sort)
                else -> BilibiliSearchSpider().search(page, search, sort)
            }
            languageRole
        }
        /** 间隔符定义 */
        val DURATION_BILIBILI_PRE = "β"
        val DURATION_FENG_PRE = "f"
        val DURATION_TOUTIAO_PRE = "τ"
        val DURATION_YOUKU_PRE = "γ"
        val MAX_ITEM = 4

        fun newInstance(): SpiderMandi {
            return SpiderMandi()
        }

        /**
         * FENG gets FengFragment and BILIBILI and YOUKU share VideoWebFragment. Any type not
         * listed falls back to DiamondFragment.
         */
        fun createVideoFragment(parse: ParserInfo): ISupportFragment {
            return when (parse.parserType) {
                PARSER.FENG -> FengFragment.createFragment(parse)
                PARSER.BILIBILI -> VideoWebFragment.createFragment(parse)
                PARSER.YOUKU -> VideoWebFragment.createFragment(parse)
                PARSER.YOUTUBE -> {
                    // The YouTube fragment is built by class name through AdPlatformRegistry, with
                    // parse handed to its setParseInfo method, and the result is cast to
                    // ISupportFragment.
                    AdPlatformRegistry
                            .createByName("com.foreign.video.youtube.YoutubePlayerFragment", "setParseInfo", parse) as ISupportFragment
                }
                else -> DiamondFragment.newInstance(parse)
            }
        }
    }

    fun load(page: Int, params: Params, max:Int = 0):ArrayList<IRole>{
        ParamsHelper.logParams(params)
        var rules = ArrayList<IRole>()
        logd("mandi_spider_load start",AppGlobals.mainTag())
        // Index i of mSpiderNames selects mSpiderParams[i] and mSortTypes[i], so the other two
        // lists must be at least as long as the names list or the get calls throw.
        for (index  in 0.until(params.mSpiderNames.size)){
            val name = params.mSpiderNames[index]
            val param = params.mSpiderParams[index]
            val type = params.mSortTypes[index]
            logd("mandi_spider_load name=$name param=$param sort=$type page=$page max=$max",AppGlobals.mainTag())
            // Managers are cached by name, so later calls on this instance reuse the same
            // SpiderMgr for a given spider.
            if(!mSpiderMgrs.containsKey(name)){
                mSpiderMgrs[name] = SpiderMgr()
            }
            mSpiderMgrs[name]?.run {
                rules.addAll(load(page, name, param, type))
            }
        }
        // Removes from the end, keeping the earliest results. With 10 results and max 4, the first
        // 4 remain. A max of 0 or less keeps everything.
        while (rules.size > max && max > 0){
            rules.removeAt(rules.size - 1)
        }
        return rules
    }
    fun loadRelative(searchKey:String, layoutSpanSize:Int, max: Int = MAX_ITEM): ArrayList<IRole>{
        // The game search key is prefixed to searchKey before cleaning, and the combined key
        // drives both the search and the button below.
        val key = TextCleaner.clean(GlobeSetting.getGameSearchKey()+" "+searchKey)
        val params = ParamsHelper.createDefaultParams(key)
        val rules = load(0, params, max)
        rules.forEach { it.setLayoutSpanSize(layoutSpanSize) }
        //搜索更多
        if(rules.size>0){
            SimpleRoleInfo().let {
                it.setLayoutSpanSize(layoutSpanSize)
                it.setName(Res.str(R.string.hint_more))
                it.setType(IRole.TYPE.BUTTON)
                it.setContent(key)
                rules.add(it)
            }
        }

        return rules
    }
    var mSpiderMgrs = HashMap<String, SpiderMgr>()

    /**
     * Describes which spiders to query, their parameters and sort order, plus how results are
     * shown.
     */
    class Params() : Parcelable {
        var mSpiderParams = ArrayList<String>() //蜘蛛参数
        var mSpiderNames = ArrayList<String>() //蜘蛛名称
        var mSortTypes = ArrayList<ParamsHelper.SORT_TYPE>() //排序规则
        var mShowName = "显示名字用的"  //筛选结果显示的name
        var mCover = "封面" //筛选结果显示的封面
        var mShowComment = false
        var mShowItemLayoutID = R.layout.fragment_role
        var mShowItemLayoutSpanSize = 0


        // Reads fields in the order writeToParcel writes them. The three spider lists are not
        // parceled, so a restored Params has empty lists and load on it returns nothing.
        constructor(parcel: Parcel) : this() {
            mShowName = parcel.readString()
            mCover = parcel.readString()
            // The boolean travels as a byte, where 1 means true.
            mShowComment = parcel.readByte() != 0.toByte()
            mShowItemLayoutID = parcel.readInt()
            mShowItemLayoutSpanSize = parcel.readInt()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(mShowName)
            parcel.writeString(mCover)
            parcel.writeByte(if (mShowComment) 1 else 0)
            parcel.writeInt(mShowItemLayoutID)
            parcel.writeInt(mShowItemLayoutSpanSize)
        }

        override fun describeContents(): Int {
            return 0
        }

        // Parcelable requires this static CREATOR to rebuild Params from a Parcel.
        companion object CREATOR : Parcelable.Creator<Params> {
            override fun createFromParcel(parcel: Parcel): Params {
                return Params(parcel)
            }

            override fun newArray(size: Int): Array<Params?> {
                return arrayOfNulls(size)
            }
        }
    }
}
