/*
 * Read-later view route under its view path key, with no second argument; create() returns a new
 * BasicReadLaterViewProvider.
 */
package com.huawei.vassistant.fusion.views.readlater

import com.huawei.vassistant.service.inject.InjectPath

/**
 * 稍后阅读的视图路由信息
 */
object ReadLaterViewPath: InjectPath<BasicReadLaterViewProvider>("View.Path.BASIC_READ_LATER_VIEW") {
    override fun create(): BasicReadLaterViewProvider {
        return BasicReadLaterViewProvider()
    }
}
