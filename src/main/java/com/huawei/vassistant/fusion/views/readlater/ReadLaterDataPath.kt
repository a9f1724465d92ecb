/*
 * Read-later data route, built with its data key and ReadLaterViewPath as second argument;
 * create() returns a new BasicReadLaterDataFetcher.
 */
package com.huawei.vassistant.fusion.views.readlater

import com.huawei.vassistant.service.inject.InjectPath

/**
 * 稍后阅读的数据路由信息
 */
object ReadLaterDataPath : InjectPath<BasicReadLaterDataFetcher>("Data.Path.BASIC_READ_LATER_DATA", ReadLaterViewPath) {
    override fun create(): BasicReadLaterDataFetcher {
        return BasicReadLaterDataFetcher()
    }
}
