/*
 * Binds the category epidemic data key to CategoryCovidViewPath, and create() builds a new
 * CategoryCovidStatusDataFetcher on each call.
 */
package com.huawei.vassistant.fusion.viewscategory.epidemic

import com.huawei.homecategorycovidstatus.CategoryCovidViewPath
import com.huawei.vassistant.service.inject.InjectPath

object CategoryCovidDataPath :
    InjectPath("Data.Path.CATEGORY_EPIDEMIC_DATA", CategoryCovidViewPath) {

    override fun create(): CategoryCovidStatusDataFetcher {
        return CategoryCovidStatusDataFetcher()
    }
}
