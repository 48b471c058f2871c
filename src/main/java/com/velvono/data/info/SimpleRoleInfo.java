/*
 * Holds the common IRole fields as private fields with getters and setters; the list items extend
 * it and set their type in init. It is Serializable, so rows can travel in a Bundle, and its lists
 * are ArrayLists, which serialize too. Nothing in the setters rejects null, so a text is non-null
 * only until null is set.
 */
package com.velvono.data.info;

import com.velvono.data.info.base.IRole;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Plain list item: a Java bean, so Kotlin reads it both as properties and through the setters, and
 * subclasses may override any accessor. Texts start empty, never null.
 */
public class SimpleRoleInfo implements IRole, Serializable {
    private String name = "";
    private String cover = "";
    private String coverBig = "";
    private TYPE type = TYPE.NONE;
    private String time = "";
    /**
     * Raw timestamp next to the formatted time text; CommentAPI fills both from the same value.
     */
    private long time_long;
    private String content = "";
    private String key = "";
    /**
     * The lists start empty, not null, so callers can add to them directly.
     */
    private ArrayList<String> imgs = new ArrayList<>();
    private ArrayList<String> imgsSmall = new ArrayList<>();
    private boolean includeAd = true;
    /**
     * 0 by default, which RoleAdapter treats as a full-width row.
     */
    private int layoutSpanSize;

    public SimpleRoleInfo() {
    }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getCover() { return cover; }

    public void setCover(String cover) { this.cover = cover; }

    public String getCoverBig() { return coverBig; }

    public void setCoverBig(String coverBig) { this.coverBig = coverBig; }

    public TYPE getType() { return type; }

    public void setType(TYPE type) { this.type = type; }

    public String getTime() { return time; }

    public void setTime(String time) { this.time = time; }

    /**
     * The underscore makes Kotlin see the property as time_long, the name CommentAPI uses.
     */
    public long getTime_long() { return time_long; }

    public void setTime_long(long timeLong) { this.time_long = timeLong; }

    public String getContent() { return content; }

    public void setContent(String content) { this.content = content; }

    public String getKey() { return key; }

    public void setKey(String key) { this.key = key; }

    public ArrayList<String> getImgs() { return imgs; }

    /**
     * Stores the given list itself, so the caller and this item share it.
     */
    public void setImgs(ArrayList<String> imgs) { this.imgs = imgs; }

    public ArrayList<String> getImgsSmall() { return imgsSmall; }

    public void setImgsSmall(ArrayList<String> imgsSmall) { this.imgsSmall = imgsSmall; }

    /**
     * Named getIncludeAd rather than isIncludeAd, so Kotlin exposes it as includeAd.
     */
    public boolean getIncludeAd() { return includeAd; }

    public void setIncludeAd(boolean includeAd) { this.includeAd = includeAd; }

    public int getLayoutSpanSize() { return layoutSpanSize; }

    public void setLayoutSpanSize(int spanSize) { this.layoutSpanSize = spanSize; }
}
