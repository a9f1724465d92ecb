/*
 * Route for the radio view under its view path key; create() returns a new RadioViewProvider.
 */
package com.huawei.vassistant.fusion.views.radio

import com.huawei.vassistant.service.inject.InjectPath

/**
 * VA智能电台的路由信息
 */
object RadioViewPath : InjectPath<RadioViewProvider>("View.Path.BASIC_RADIO_VIEW") {
    override fun create(): RadioViewProvider {
        return RadioViewProvider()
    }
}
