/*
 * Binds the key View.Path.CATEGORY_RADIO_VIEW and builds a new CategoryRadioView on each create
 * call.
 */
package com.huawei.vassistant.fusion.viewscategory.radio

import com.huawei.vassistant.service.inject.InjectPath

object CategoryRadioViewPath : InjectPath("View.Path.CATEGORY_RADIO_VIEW") {
    override fun create(): CategoryRadioView {
        return CategoryRadioView()
    }
}
