/*
 * Builds the home-screen group for the weibo column from the inherited title provider and a weibo
 * provider that the router resolves with this column's id. Nulls are skipped.
 */
package com.huawei.vassistant.fusion.viewscategory.weibo

import androidx.annotation.Keep
import com.huawei.vassistant.fusion.basic.di.navigateWithParams
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider
import com.huawei.vassistant.fusion.viewapi.view.provider.HomeGroupViewProvider
import com.huawei.vassistant.router.Router

@Router(path = "View.Path.CATEGORY_WEIBO_VIEW")
@Keep
class GroupWeiboViewProvider(override val columnId: String) : HomeGroupViewProvider(columnId) {

    private val basicWeiboViewProvider: ViewProvider? by lazy {
        navigateWithParams(
            path = "View.Path.BASIC_WEIBO_VIEW",
            params = listOf(columnId),
            clazz = ViewProvider::class.java
        )
    }

    /**
     * A fresh list is built on every call, but the weibo provider inside it is still resolved only
     * once.
     */
    override fun getSubViewProviders(): List<ViewProvider> {
        return listOfNotNull(
            titleViewProvider,
            basicWeiboViewProvider
        )
    }

    override fun path(): String {
        return "View.Path.CATEGORY_WEIBO_VIEW"
    }
}
