/*
 * Binds the basic Weibo data key to BasicWeiboDataFetcher and hands the Weibo view path singleton
 * to the base constructor as its linked path.
 */
package com.huawei.vassistant.fusion.views.weibo

import com.huawei.vassistant.service.inject.InjectPath

class WeiboDataPath : InjectPath(
    "Data.Path.BASIC_WEIBO_DATA", WeiboViewPath.instance) {
    /**
     * Get instance of WeiboDataPath
     */
    companion object {
        val instance = WeiboDataPath()
    }

    override fun create(): BasicWeiboDataFetcher {
        return BasicWeiboDataFetcher()
    }
}
