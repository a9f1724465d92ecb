/*
 * Binds the My Dora data path to CategoryMyDoraViewPath from another package; each create() call
 * returns a new CategoryMyDoraDataFetcher.
 */
package com.huawei.vassistant.fusion.viewscategory.dora

import com.huawei.categoryviewfavoritedora.CategoryMyDoraViewPath
import com.huawei.vassistant.service.inject.InjectPath

object CategoryMyDoraDataPath : InjectPath("Data.Path.CATEGORY_DORA_MY_DATA", CategoryMyDoraViewPath) {
    override fun create(): CategoryMyDoraDataFetcher = CategoryMyDoraDataFetcher()
}
