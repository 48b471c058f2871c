package com.velvono.data.info.base;


/**
 * 可以收藏的数据
 */
public interface IFavAble {
    /**
     * 返回收藏用的KEY
     */
    public String getFavKey();
}
