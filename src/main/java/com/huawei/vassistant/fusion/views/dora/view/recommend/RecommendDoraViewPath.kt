/*
 * Registers an injection path for a view-path key whose create call builds a new
 * BasicRecommendDoraViewProvider each time.
 */
package com.huawei.vassistant.fusion.views.dora.view.recommend

import com.huawei.vassistant.service.inject.InjectPath

/**
 * 推荐卡片视图路径
 */
object RecommendDoraViewPath : InjectPath("View.Path.BASIC_DORA_HOME_VIEW") {
    override fun create(): BasicRecommendDoraViewProvider {
        return BasicRecommendDoraViewProvider()
    }
}
