/*
 * Builds a new HiSuggestionViewProvider on each create call and logs each creation under that
 * provider's tag.
 */
package com.huawei.vassistant.fusion.views.suggestion.view

import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.service.inject.InjectPath

object SuggestionViewPath : InjectPath("View.Path.BASIC_SUGGESTION_VIEW") {
    override fun create(): HiSuggestionViewProvider {
        VaLog.info("HiSuggestionViewProvider", "create")
        return HiSuggestionViewProvider()
    }
}
