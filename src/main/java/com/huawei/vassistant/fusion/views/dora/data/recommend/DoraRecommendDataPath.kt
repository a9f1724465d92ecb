/*
 * Registers the Dora recommendation data under a fixed key linked to the recommend view path; the
 * one shared instance builds a fresh fetcher on each create call.
 */
package com.huawei.vassistant.fusion.views.dora.data.recommend

import com.huawei.vassistant.fusion.views.dora.view.recommend.RecommendDoraViewPath
import com.huawei.vassistant.service.inject.InjectPath

class DoraRecommendDataPath: InjectPath("Data.Path.BASIC_DORA_HOME_DATA", RecommendDoraViewPath.instance) {

    companion object {
        @JvmField
        val instance: DoraRecommendDataPath = DoraRecommendDataPath()
    }

    override fun create(): BasicDoraRecommendDataFetcher = BasicDoraRecommendDataFetcher()
}
