package com.velvono.data.info.base;

import kotlin.Metadata;

/**
 * 可以收藏的数据
 */
@Metadata
public interface IFavAble {
    /**
     * 返回收藏用的KEY
     */
    public String getFavKey();
}
