/*
 * Binds the basic Weibo view key to BasicWeiboViewProvider; unlike the data path, it passes no
 * linked path to its base.
 */
package com.huawei.vassistant.fusion.views.weibo

import com.huawei.vassistant.service.inject.InjectPath

class WeiboViewPath : InjectPath("View.Path.BASIC_WEIBO_VIEW") {

    override fun create(): BasicWeiboViewProvider {
        return BasicWeiboViewProvider()
    }

    /**
     * Get instance of WeiboViewPath
     */
    companion object {
        val instance = WeiboViewPath()
    }
}
