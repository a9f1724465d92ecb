/*
 * Groups a column's inherited title provider with a second provider looked up by path, passing the
 * column id as the single parameter.
 */
package com.huawei.vassistant.fusion.viewscategory.epidemic

import androidx.annotation.Keep
import com.huawei.vassistant.fusion.basic.di.navigateWithParams
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider
import com.huawei.vassistant.fusion.viewapi.view.provider.HomeGroupViewProvider
import com.huawei.vassistant.router.Router

@Keep
@Router(path = "View.Path.CATEGORY_EPIDEMIC_VIEW")
class GroupEpidemicViewProvider(override val columnId: String) : HomeGroupViewProvider(columnId) {
    /**
     * Looked up only on first read and then reused, so every getSubViewProviders call shares one
     * instance; the lookup may yield null.
     */
    private val epidemicViewProvider: ViewProvider?
            by lazy {
                navigateWithParams("View.Path.BASIC_EPIDEMIC_VIEW", mutableListOf(columnId),
                                  ViewProvider::class.java)
            }

    override fun path(): String {
        return "View.Path.CATEGORY_EPIDEMIC_VIEW"
    }

    override fun getSubViewProviders(): List<ViewProvider> {
        return listOf(titleViewProvider, epidemicViewProvider) as List<ViewProvider>
    }
}
