/*
 * Binds the key View.Path.CATEGORY_H5_VIEW and builds a new CategoryH5ViewProvider on each create
 * call.
 */
package com.huawei.vassistant.fusion.viewscategory.h5

import com.huawei.vassistant.service.inject.InjectPath

object CategoryH5ViewPath: InjectPath("View.Path.CATEGORY_H5_VIEW") {
    override fun create(): CategoryH5ViewProvider {
        return CategoryH5ViewProvider()
    }
}
