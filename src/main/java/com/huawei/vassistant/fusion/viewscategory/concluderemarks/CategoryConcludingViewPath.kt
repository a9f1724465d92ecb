/*
 * Binds the concluding category view key to CategoryConcludingRemarksViewProvider through one
 * shared instance, which CategoryConcludingDataPath takes as its linked view path.
 */
package com.huawei.vassistant.fusion.viewscategory.concluderemarks

import com.huawei.vassistant.service.inject.InjectPath

class CategoryConcludingViewPath : InjectPath("View.Path.CATEGORY_CONCLUDING_VIEW") {
    override fun create(): CategoryConcludingRemarksViewProvider {
        return CategoryConcludingRemarksViewProvider()
    }

    /**
     * Get instance of CategoryConcludingViewPath
     */
    companion object {
        val instance = CategoryConcludingViewPath()
    }
}
