/*
 * Builds a new HomeTitleView on each create call for the title view key.
 */
package com.huawei.vassistant.fusion.views.title

import com.huawei.vassistant.service.inject.InjectPath

object HomeTitleViewPath : InjectPath("View.Path.BASIC_TITLE_HOME_VIEW") {
    override fun create() : HomeTitleView {
        return HomeTitleView()
    }
}
