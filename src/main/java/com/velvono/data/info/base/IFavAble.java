package com.velvono.data.info.base;

import b.i_2;

/**
 * 可以收藏的数据
 */
@i_2
public interface IFavAble {
    /**
     * 返回收藏用的KEY
     */
    public String getFavKey();
}
