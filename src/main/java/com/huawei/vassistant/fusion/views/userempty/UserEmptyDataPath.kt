/*
 * Builds a new UserEmptyViewDataFetcher on each create, with UserEmptyViewPath passed alongside
 * the key.
 */
package com.huawei.vassistant.fusion.views.userempty

import com.huawei.vassistant.service.inject.InjectPath

object UserEmptyDataPath : InjectPath("Data.Path.BASIC_EMPTY_DATA", UserEmptyViewPath) {
    override fun create(): UserEmptyViewDataFetcher {
        return UserEmptyViewDataFetcher()
    }
}
