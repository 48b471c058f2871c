package com.velvono.data.spider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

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
     * Set on the first successful lookup and reused by every later call on this instance.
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

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private static HashMap<String, Function0<ISpider>> SPIDER_MAPS = new HashMap<>();

    /**
     * The spiderName is used only while nothing is cached, so one instance keeps serving the first
     * spider it resolved. If the creator returns null, the next call tries again.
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
     * Never returns null. An unregistered name, a null spider or a null search result each give a
     * new empty list. An unregistered name creates no spider.
     */
    public final ArrayList<IRole> load(int page, String spiderName, String param, ParamsHelper.SORT_TYPE sort) {
        ArrayList<IRole> search;
        Intrinsics.checkNotNullParameter(spiderName, "spiderName");
        Intrinsics.checkNotNullParameter(param, "param");
        Intrinsics.checkNotNullParameter(sort, "sort");
        if (!SPIDER_MAPS.containsKey(spiderName)) {
            return new ArrayList<>();
        }
        ISpider spider = getSpider(spiderName);
        if (!(spider == null || (search = spider.search(page, param, sort)) == null)) {
            return search;
        }
        return new ArrayList<>();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The first creator added under a name wins and later adds for that name are ignored, so
         * calling register twice changes nothing.
         */
        public final void addSpider(String name, Function0<? extends ISpider> creater) {
            Intrinsics.checkNotNullParameter(name, "name");
            Intrinsics.checkNotNullParameter(creater, "creater");
            com.zyyoona7.extensions.LogsKt.logd("addSpider " + name, AppGlobals.INSTANCE.getLogTag());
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
            String search_feng = getSEARCH_FENG();
            SpiderMgr.Companion.addSpider(search_feng, () -> new FengSearchSpider());
            String author_toutiao = getAUTHOR_TOUTIAO();
            SpiderMgr.Companion.addSpider(author_toutiao, () -> new ToutiaoAuthorSpider());
            String search_bilibili = getSEARCH_BILIBILI();
            SpiderMgr.Companion.addSpider(search_bilibili, () -> new BilibiliSearchSpider());
            String search_youtube = getSEARCH_YOUTUBE();
            SpiderMgr.Companion.addSpider(search_youtube, () -> new YoutubeSearchSpider());
            String author_youku = getAUTHOR_YOUKU();
            SpiderMgr.Companion.addSpider(author_youku, () -> new YoukuAuthor());
            String search_youku = getSEARCH_YOUKU();
            SpiderMgr.Companion.addSpider(search_youku, () -> new YoukuSearchVideo());
            String doc4399 = getDOC4399();
            SpiderMgr.Companion.addSpider(doc4399, () -> new G4399Doc());
            String wenda4399 = getWENDA4399();
            SpiderMgr.Companion.addSpider(wenda4399, () -> new G4399Wenda());
            String wenda_pic_4399 = getWENDA_PIC_4399();
            SpiderMgr.Companion.addSpider(wenda_pic_4399, () -> new G4399WendaWithPic());
            String search_4399 = getSEARCH_4399();
            SpiderMgr.Companion.addSpider(search_4399, () -> new G4399Search());
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
