/*
 * Pairs the weibo category data path with its view path. Each create call returns a new fetcher.
 */
package com.huawei.vassistant.fusion.viewscategory.weibo

import com.huawei.vassistant.service.inject.InjectPath

object CategoryWeiboDataPath : InjectPath(
    "Data.Path.CATEGORY_WEIBO_DATA",
    CategoryWeiboViewPath
) {

    override fun create() = CategoryWeiboDataFetcher()
}
