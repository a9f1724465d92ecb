/*
 * Binds the concluding-remarks category data key to CategoryConcludingRemarksDataFetcher and
 * passes the concluding category view path singleton as its linked path.
 */
package com.huawei.vassistant.fusion.viewscategory.concluderemarks

import com.huawei.vassistant.service.inject.InjectPath

class CategoryConcludingDataPath
    : InjectPath("Data.Path.CATEGORY_CONCLUDING_DATA", CategoryConcludingViewPath.instance) {
    /**
     * Get instance of CategoryConcludingDataPath
     */
    companion object {
        val instance = CategoryConcludingDataPath()
    }
    override fun create(): CategoryConcludingRemarksDataFetcher {
        return CategoryConcludingRemarksDataFetcher()
    }
}
