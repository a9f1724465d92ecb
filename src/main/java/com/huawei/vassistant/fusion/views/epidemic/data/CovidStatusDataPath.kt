/*
 * Binds the epidemic data path, linked to CovidStatusViewPath, to a factory that makes a new
 * BasicCovidStatusDataFetcher on each create call.
 */
package com.huawei.vassistant.fusion.views.epidemic.data

import com.huawei.vassistant.fusion.views.epidemic.view.CovidStatusViewPath
import com.huawei.vassistant.service.inject.InjectPath

/**
 * 新冠病毒状态卡片数据路径
 */
object CovidStatusDataPath :
    InjectPath("Data.Path.BASIC_EPIDEMIC_DATA", CovidStatusViewPath) {
    override fun create(): BasicCovidStatusDataFetcher {
        return BasicCovidStatusDataFetcher()
    }
}
