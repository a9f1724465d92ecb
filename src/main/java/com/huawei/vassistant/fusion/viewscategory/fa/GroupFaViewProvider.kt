/*
 * Builds a column's group view from the inherited title provider and a provider found by path with
 * the column id, caching both the lookup and the resulting list.
 */
package com.huawei.vassistant.fusion.viewscategory.fa

import androidx.annotation.Keep
import com.huawei.vassistant.fusion.basic.di.navigateWithParams
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider
import com.huawei.vassistant.fusion.viewapi.view.provider.HomeGroupViewProvider
import com.huawei.vassistant.router.Router

@Keep
@Router(path = "View.Path.CATEGORY_FA_VIEW")
class GroupFaViewProvider(override val columnId: String) : HomeGroupViewProvider(columnId) {
    private val faView: ViewProvider?
            by lazy {
                navigateWithParams("View.Path.BASIC_FA_VIEW", mutableListOf(columnId), ViewProvider::class.java)
            }

    override fun path(): String {
        return "View.Path.CATEGORY_FA_VIEW"
    }

    /**
     * Built once on first call, so later getSubViewProviders calls return the same list; title
     * comes first, then the looked-up view.
     */
    private val viewProviders: List<ViewProvider>
        by lazy {
            listOf(titleViewProvider, faView) as List<ViewProvider>
        }

    override fun getSubViewProviders(): List<ViewProvider> {
        return viewProviders
    }
}
