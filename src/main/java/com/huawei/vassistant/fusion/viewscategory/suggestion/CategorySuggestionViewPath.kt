/*
 * Declares the suggestion category view path. Each create call returns a new view provider.
 */
package com.huawei.vassistant.fusion.viewscategory.suggestion

import com.huawei.vassistant.service.inject.InjectPath

object CategorySuggestionViewPath : InjectPath("View.Path.CATEGORY_SUGGESTION_VIEW") {
    override fun create() = CategorySuggestionView()
}
