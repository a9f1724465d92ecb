/*
 * Declares the "my Dora" data path, handing MyDoraViewPath.instance to the base constructor;
 * create() returns a new BasicDoraMyDataFetcher.
 */
package com.huawei.vassistant.fusion.views.dora.data.my

import com.huawei.vassistant.fusion.views.dora.view.my.MyDoraViewPath
import com.huawei.vassistant.service.inject.InjectPath

class DoraMyDataPath : InjectPath("Data.Path.BASIC_DORA_MY_DATA", MyDoraViewPath.instance) {
    override fun create(): BasicDoraMyDataFetcher {
        return BasicDoraMyDataFetcher()
    }

    companion object {
        @JvmField
        val instance = DoraMyDataPath()
    }
}
