/*
 * View path whose create builds a new CategoryReadLaterViewProvider on each call.
 */
package com.huawei.vassistant.fusion.viewscategory.readlater

import com.huawei.vassistant.service.inject.InjectPath

object CategoryReadLaterViewPath : InjectPath("View.Path.CATEGORY_READ_LATER_VIEW") {
    override fun create() = CategoryReadLaterViewProvider()
}
