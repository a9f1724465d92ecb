/*
 * Declares the suggestion category data path and pairs it with the suggestion view path. Each
 * create call returns a new fetcher.
 */
package com.huawei.vassistant.fusion.viewscategory.suggestion

import com.huawei.vassistant.service.inject.InjectPath

object CategorySuggestionDataPath : InjectPath(
    "Data.Path.CATEGORY_SUGGESTION_DATA",
    CategorySuggestionViewPath
) {

    override fun create() = CategorySuggestionDataFetcher()
}
