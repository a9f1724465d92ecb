/*
 * Binds the Dora home data path to CategoryDoraHomeViewPath; each create() call returns a new
 * fetcher.
 */
package com.huawei.vassistant.fusion.viewscategory.dora

import com.huawei.vassistant.service.inject.InjectPath

object CategoryDoraHomeDataPath : InjectPath(
    "Data.Path.CATEGORY_DORA_HOME_DATA",
    CategoryDoraHomeViewPath
) {
    override fun create(): CategoryDoraHomeDataFetcher = CategoryDoraHomeDataFetcher()
}
