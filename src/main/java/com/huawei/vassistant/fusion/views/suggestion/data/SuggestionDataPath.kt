/*
 * Registers the "Data.Path.BASIC_SUGGESTION_DATA" injection path, tied to SuggestionViewPath, and
 * has create() build a new HiSuggestionDataFetcher on every call.
 */
package com.huawei.vassistant.fusion.views.suggestion.data

import com.huawei.vassistant.fusion.views.suggestion.view.SuggestionViewPath
import com.huawei.vassistant.service.inject.InjectPath

/**
 * 服务建议数据模块path
 */
object SuggestionDataPath : InjectPath("Data.Path.BASIC_SUGGESTION_DATA", SuggestionViewPath){
    override fun create(): HiSuggestionDataFetcher {
        return HiSuggestionDataFetcher()
    }
}
