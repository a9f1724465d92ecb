/*
 * Builds a new MyTopMenuDataFetcher on each create, with MyTopMenuViewPath passed alongside the
 * key.
 */
package com.huawei.vassistant.fusion.views.usermenu

import com.huawei.vassistant.service.inject.InjectPath

object MyTopMenuDataPath : InjectPath("Data.Path.BASIC_TOPMENU_DATA", MyTopMenuViewPath) {
    override fun create(): MyTopMenuDataFetcher {
        return MyTopMenuDataFetcher()
    }
}
