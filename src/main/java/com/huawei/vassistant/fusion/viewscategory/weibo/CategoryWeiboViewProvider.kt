/*
 * Lays out the weibo category as a home title view followed by a weibo view. Both are found by
 * path and resolved on first access. Spacing uses the same dimension as the suggestion category.
 */
package com.huawei.vassistant.fusion.viewscategory.weibo

import android.content.Context

import androidx.annotation.Keep

import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider
import com.huawei.vassistant.fusion.viewapi.view.ViewProviderFactory
import com.huawei.vassistant.fusion.viewapi.view.category.CategoryViewProvider
import com.huawei.vassistant.service.inject.InjectPath

@Keep
class CategoryWeiboViewProvider : CategoryViewProvider() {

    private val dialogViewProvider: ViewProvider? by lazy {
        ViewProviderFactory.getProviderByPath("View.Path.BASIC_TITLE_HOME_VIEW")
    }

    private val basicWeiboViewProvider: ViewProvider? by lazy {
        ViewProviderFactory.getProviderByPath("View.Path.BASIC_WEIBO_VIEW")
    }

    override fun getCategorySpaceHeight(context: Context) =
        context.resources.getDimensionPixelOffset(R.dimen.home_category_margin_vertical)

    /**
     * A fresh list is built on each call, in the same title-then-content order as the weibo data
     * fetcher's sub-fetchers. Its entries may be null.
     */
    override fun getSubViewProviders() = listOf(
        dialogViewProvider,
        basicWeiboViewProvider
    )

    override fun path(): InjectPath = CategoryWeiboViewPath
}
