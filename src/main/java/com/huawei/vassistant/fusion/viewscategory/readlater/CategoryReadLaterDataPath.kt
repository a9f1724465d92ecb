/*
 * Data path tied to CategoryReadLaterViewPath; each create call builds a new
 * CategoryReadLaterDataFetcher.
 */
package com.huawei.vassistant.fusion.viewscategory.readlater

import com.huawei.vassistant.service.inject.InjectPath

object CategoryReadLaterDataPath : InjectPath("Data.Path.CATEGORY_READ_LATER_DATA", CategoryReadLaterViewPath) {
    override fun create() = CategoryReadLaterDataFetcher()
}
