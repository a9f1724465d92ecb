/*
 * Binds the key Data.Path.CATEGORY_H5_DATA to CategoryH5ViewPath and builds a new
 * CategoryH5DataFetcher on each create call.
 */
package com.huawei.vassistant.fusion.viewscategory.h5

import com.huawei.vassistant.service.inject.InjectPath

object CategoryH5DataPath: InjectPath("Data.Path.CATEGORY_H5_DATA", CategoryH5ViewPath) {
    override fun create(): CategoryH5DataFetcher {
        return CategoryH5DataFetcher()
    }
}
