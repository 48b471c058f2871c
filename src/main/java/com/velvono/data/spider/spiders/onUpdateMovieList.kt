package com.velvono.data.spider.spiders

import com.velvono.data.info.base.IRole

/** Receives the rows of one asynchronous load. */
typealias onUpdateMovieList = (ArrayList<IRole>) -> Unit
