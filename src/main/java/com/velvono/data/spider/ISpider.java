/*
 * Kotlin spiders implement search, and formatRole normalises a row before it is shown.
 */
package com.velvono.data.spider;

import com.velvono.data.info.MediaInfo;
import com.velvono.data.info.base.IRole;
import com.velvono.util.TextCleaner;

import java.util.ArrayList;

/**
 * One site's list: search gives the rows of a 0-based page for a keyword (a search word, an id or a page URL).
 * Written in Java: Kotlin interface defaults live in DefaultImpls, which the Kotlin spiders then look for under the
 * Java sub-interface ISpiderVideo, where there is none.
 */
public interface ISpider {
    ArrayList<IRole> search(int page, String keyWord, ParamsHelper.SORT_TYPE sort);

    /** How a row's page is read; the 4399 pages by default. Kotlin reads it as {@code mParseType}. */
    default SpiderTools.PARSER getMParseType() {
        return SpiderTools.PARSER.MOBA1634399;
    }

    /** Cleans the name and makes url and cover absolute (protocol-relative, or root-relative on the 4399 news host). */
    default void formatRole(MediaInfo role) {
        // Strips tags with a regex before TextCleaner runs, so "<b>Top</b> news" becomes "Top
        // news".
        String name = role.getName() == null ? "" : role.getName();
        role.setName(TextCleaner.INSTANCE.clean(name.replaceAll("<[^>]*>", "")));
        role.setUrl(absolute(role.getUrl()));
        role.setCover(absolute(role.getCover() == null ? "" : role.getCover()));
    }

    private static String absolute(String url) {
        // "//host/x.jpg" gains "http:" in front, and "/n/1.html" is prefixed with the news host.
        // Anything else, full URLs and "" included, is kept as it is.
        if (url.startsWith("//")) return "http:" + url;
        return url.startsWith("/") ? "http://news.4399.com" + url : url;
    }
}
