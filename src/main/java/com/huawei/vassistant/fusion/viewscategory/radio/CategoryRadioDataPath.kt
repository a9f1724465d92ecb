/*
 * Binds the key Data.Path.CATEGORY_RADIO_DATA to CategoryRadioViewPath and builds a new
 * CategoryRadioDataFetcher on each create call.
 */
package com.huawei.vassistant.fusion.viewscategory.radio

import com.huawei.vassistant.service.inject.InjectPath

object CategoryRadioDataPath : InjectPath("Data.Path.CATEGORY_RADIO_DATA", CategoryRadioViewPath) {
    override fun create(): CategoryRadioDataFetcher {
        return CategoryRadioDataFetcher()
    }
}
