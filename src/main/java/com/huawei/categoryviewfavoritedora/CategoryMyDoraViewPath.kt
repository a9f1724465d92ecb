/*
 * Registers the path View.Path.CATEGORY_DORA_MY_VIEW, and each create call builds a new
 * CategoryMyDoraViewProvider.
 */
package com.huawei.categoryviewfavoritedora

import com.huawei.vassistant.service.inject.InjectPath

object CategoryMyDoraViewPath: InjectPath("View.Path.CATEGORY_DORA_MY_VIEW") {
    override fun create(): CategoryMyDoraViewProvider {
        return CategoryMyDoraViewProvider()
    }
}
