/*
 * Contract for one item: name, content, key and cover images in two sizes, a time kept both as a
 * string and as a long, full and small image lists, an ad flag, a layout span size and a TYPE. The
 * TYPE enum supplies the integer view type code for each kind of item. Implementations store the
 * two time forms separately, so setting one does not update the other unless the implementation
 * does so.
 */
package com.velvono.data.info.base;


import java.util.ArrayList;

public interface IRole {
    public String getName();

    public String getCover();

    public String getCoverBig();

    public TYPE getType();

    public void setName(String name);

    public void setCover(String cover);

    public void setCoverBig(String coverBig);

    public void setType(TYPE type);

    public void setTime(String time);

    public String getTime();

    public long getTime_long();

    public void setTime_long(long timeLong);

    public String getContent();

    public void setContent(String content);

    public String getKey();

    public void setKey(String key);

    public ArrayList<String> getImgs();

    public void setImgs(ArrayList<String> imgs);

    public ArrayList<String> getImgsSmall();

    public void setImgsSmall(ArrayList<String> imgsSmall);

    public boolean getIncludeAd();

    public void setIncludeAd(boolean includeAd);

    public int getLayoutSpanSize();

    public void setLayoutSpanSize(int spanSize);

    /**
     * Each constant starts with a distinct code, from -1 for NONE up to 80021 for GDT_EXPRESS_AD,
     * so a code maps back to exactly one constant until setViewType changes one.
     */
    public enum TYPE {
        BAIDU_NATIVE(7000),
        AD(8000),
        GDT_NATIVE_AD(8002),
        GDT_EXPRESS_AD(80021),
        MOBVISTA_NATIVE(8003),
        FACE_BOOK_NATIVE(8004),
        OPPO_NATIVE(8005),
        INMOBI_NATIVE(8006),
        SUPERLINKIN_NATIVE(8007),
        ADMOB_INSTALL_AD(8008),
        ADMOB_CONTENT_AD(8009),
        ADMOB_BANNER_AD(8010),
        MANDI_AD(8100),
        MANDI_NATIVE(8101),
        ANZHI_NATIVE(8102),
        NONE(-1),
        VIDEO(0),
        PICTURE(1),
        ARTICLE(2),
        BIGPICTURE(3),
        HERO(10),
        EQUIPMENT(11),
        SKILL(12),
        BLOCK_ITEM(13),
        COMMENT(20),
        REPLY(21),
        SEND(22),
        RECEIVE(23),
        TOPIC(24),
        LOOP_NEWS(25),
        COMMENT_SEE_ALL(26),
        TOPIC_VIDEO(27),
        SEARCH(51),
        SEARCH_HISTORY(52),
        SORT(53),
        MORE(54),
        TITLE(55),
        FILTER(56),
        BUTTON(57),
        SETTING(58),
        SETTINGACCOUNT(59),
        SETTING_STAR(60),
        PUBLISH_ITEM(61),
        PUBLISH_SELECT_IMG(62),
        GAME_BOOT(63),
        WEBVIEW(70),
        SELF_1(100),
        SELF_2(101),
        SELF_3(102),
        SELF_4(103),
        SELF_5(104),
        GAME_ITEM(1000),
        GAME_ITEM_PARENT(1001),
        GAME_ITEM_ROW(1002),
        GAME_DETAIL(1005),
        GAME_DOC(1006),
        TAOBAO_COMMENT_ITEM(2000),
        MAGENT_ITEM(2100),
        ENGINE_ITEM(2101),
        SWITCH_ITEM(2200),
        TRADE_PAIR_COMPARE_PRICE(3000),
        TASK(5000),
        TASK_RULE(5001),
        APP_CFG(5002),
        COIN_BALANCE(5003),
        TICKER(5004),
        TASK_HISTORY(5005);

        /**
         * Mutable per constant; because enum constants are singletons, this value is shared by
         * every user of that constant.
         */
        private int viewType;

        private TYPE(int viewType) {
            this.viewType = viewType;
        }

        public final int getViewType() {
            return this.viewType;
        }

        /**
         * Changes the code on the shared constant, so the new value is seen everywhere that
         * constant is used and may then equal another constant's code.
         */
        public final void setViewType(int viewType) {
            this.viewType = viewType;
        }
    }
}
