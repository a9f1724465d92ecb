/*
 * Binds the epidemic view path key to a factory returning a new BasicCovidStatusViewProvider on
 * every create call.
 */
package com.huawei.vassistant.fusion.views.epidemic.view

import com.huawei.vassistant.service.inject.InjectPath

/**
 * 新冠病毒状态卡片视图路径
 */
object CovidStatusViewPath : InjectPath("View.Path.BASIC_EPIDEMIC_VIEW") {
    override fun create(): BasicCovidStatusViewProvider {
        return BasicCovidStatusViewProvider()
    }
}
