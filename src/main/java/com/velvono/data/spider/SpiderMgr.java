/*
 * Maps spider names to factory functions and runs a search through the spider picked by name.
 * Registry.addSpider fills the static SPIDER_MAPS, and register adds all ten built-in spiders;
 * each SpiderMgr instance then builds its spider lazily in getSpider and keeps it in mSpider. load
 * is the entry point: it checks the name against the map, gets the spider, and returns its search
 * results for a page, query string and sort type, falling back to a new empty list. Because the
 * map is shared, load returns an empty list for every name until register or addSpider has run.
 */
package com.velvono.data.spider;

import kotlin.jvm.functions.Function0;

import com.velvono.util.AppGlobals;
import com.velvono.data.info.base.IRole;
import com.velvono.data.spider.spiders.BilibiliSearchSpider;
import com.velvono.data.spider.spiders.FengSearchSpider;
import com.velvono.data.spider.spiders.G4399Doc;
import com.velvono.data.spider.spiders.G4399Search;
import com.velvono.data.spider.spiders.G4399Wenda;
import com.velvono.data.spider.spiders.G4399WendaWithPic;
import com.velvono.data.spider.spiders.ToutiaoAuthorSpider;
import com.velvono.data.spider.spiders.YoukuAuthor;
import com.velvono.data.spider.spiders.YoukuSearchVideo;
import com.velvono.data.spider.spiders.YoutubeSearchSpider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据爬虫的管理类
 */
public final class SpiderMgr {
    /**
     * Per instance and set at most once: after the first spider is built, it stays here for the
     * life of this SpiderMgr.
     */
    private ISpider mSpider;
    private static String AUTHOR_TOUTIAO = "author_toutiao";
    private static String AUTHOR_YOUKU = "author_youku";
    private static String DOC4399 = "doc_4399";
    private static String SEARCH_4399 = "search_4399";
    private static String SEARCH_BILIBILI = "search_bilibili";
    private static String SEARCH_FENG = "search_feng";
    private static String SEARCH_YOUKU = "search_youku";
    private static String SEARCH_YOUTUBE = "search_youtube";
    private static String WENDA4399 = "wenda_4933";
    private static String WENDA_PIC_4399 = "wenda_pic_4399";

    public static final Registry Companion = new Registry();
    /**
     * Static and shared by all instances; holds creators rather than spiders, so a spider is built
     * per SpiderMgr instance on demand.
     */
    private static HashMap<String, Function0<ISpider>> SPIDER_MAPS = new HashMap<>();

    /**
     * Once mSpider is non-null, later calls return it without looking up spiderName. If the map
     * has no creator for the name, mSpider stays null and the next call looks it up again.
     */
    private final ISpider getSpider(String spiderName) {
        Function0<ISpider> creater;
        if (this.mSpider == null) {
            creater = SPIDER_MAPS.get(spiderName);
            this.mSpider = creater != null ? creater.invoke() : null;
        }
        return this.mSpider;
    }

    /**
     * An unregistered name returns a new empty list without building a spider. A registered name
     * returns the spider's search result, or a new empty list when the spider is null or search
     * returns null, so callers never get null.
     */
    public final ArrayList<IRole> load(int page, String spiderName, String param, ParamsHelper.SORT_TYPE sort) {
        ArrayList<IRole> search;
        if (!SPIDER_MAPS.containsKey(spiderName)) {
            return new ArrayList<>();
        }
        ISpider spider = getSpider(spiderName);
        if (!(spider == null || (search = spider.search(page, param, sort)) == null)) {
            return search;
        }
        return new ArrayList<>();
    }

    public static final class Registry {
        private Registry() {
        }

        /**
         * Logs every call, including duplicates, before the check below.
         */
        public final void addSpider(String name, Function0<? extends ISpider> creater) {
            com.zyyoona7.extensions.LogsKt.logd("addSpider " + name, AppGlobals.INSTANCE.getLogTag());
            // The first creator registered for a name wins; later calls with the same name are
            // ignored, so calling register twice leaves the map unchanged.
            if (!SpiderMgr.SPIDER_MAPS.containsKey(name)) {
                ((Map) SpiderMgr.SPIDER_MAPS).put(name, creater);
            }
        }

        public final String getAUTHOR_TOUTIAO() {
            return SpiderMgr.AUTHOR_TOUTIAO;
        }

        public final String getAUTHOR_YOUKU() {
            return SpiderMgr.AUTHOR_YOUKU;
        }

        public final String getDOC4399() {
            return SpiderMgr.DOC4399;
        }

        public final String getSEARCH_4399() {
            return SpiderMgr.SEARCH_4399;
        }

        public final String getSEARCH_BILIBILI() {
            return SpiderMgr.SEARCH_BILIBILI;
        }

        public final String getSEARCH_FENG() {
            return SpiderMgr.SEARCH_FENG;
        }

        public final String getSEARCH_YOUKU() {
            return SpiderMgr.SEARCH_YOUKU;
        }

        public final String getSEARCH_YOUTUBE() {
            return SpiderMgr.SEARCH_YOUTUBE;
        }

        public final String getWENDA4399() {
            return SpiderMgr.WENDA4399;
        }

        public final String getWENDA_PIC_4399() {
            return SpiderMgr.WENDA_PIC_4399;
        }

        /**
         * Creators are stored here, not run. A spider is built only when getSpider first needs it.
         */
        public final void register() {
            addSpider(getSEARCH_FENG(), () -> new FengSearchSpider());
            addSpider(getAUTHOR_TOUTIAO(), () -> new ToutiaoAuthorSpider());
            addSpider(getSEARCH_BILIBILI(), () -> new BilibiliSearchSpider());
            addSpider(getSEARCH_YOUTUBE(), () -> new YoutubeSearchSpider());
            addSpider(getAUTHOR_YOUKU(), () -> new YoukuAuthor());
            addSpider(getSEARCH_YOUKU(), () -> new YoukuSearchVideo());
            addSpider(getDOC4399(), () -> new G4399Doc());
            addSpider(getWENDA4399(), () -> new G4399Wenda());
            addSpider(getWENDA_PIC_4399(), () -> new G4399WendaWithPic());
            addSpider(getSEARCH_4399(), () -> new G4399Search());
        }
    }
}
