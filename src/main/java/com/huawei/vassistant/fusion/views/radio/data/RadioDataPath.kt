/*
 * Route for the radio data fetcher, built with its data path key and RadioViewPath as second
 * argument; create() returns a new RadioDataFetcher.
 */
package com.huawei.vassistant.fusion.views.radio.data

import com.huawei.vassistant.fusion.views.radio.RadioViewPath
import com.huawei.vassistant.service.inject.InjectPath

/**
 * VA智能电台的路由信息
 */
object RadioDataPath : InjectPath<RadioDataFetcher>("Data.Path.BASIC_RADIO_DATA", RadioViewPath) {
    override fun create(): RadioDataFetcher {
        return RadioDataFetcher()
    }
}
