/*
 * Registers the Dora home view path; each create() call returns a new CategoryDoraHomeView.
 */
package com.huawei.vassistant.fusion.viewscategory.dora

import com.huawei.vassistant.service.inject.InjectPath

object CategoryDoraHomeViewPath : InjectPath("View.Path.CATEGORY_DORA_HOME_VIEW") {
    override fun create(): CategoryDoraHomeView = CategoryDoraHomeView()
}
