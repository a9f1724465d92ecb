/*
 * Groups the column's title provider with a hot-app provider and returns both as the column's
 * sub-providers. The hot-app provider comes from navigateWithParams, using the basic hot-app path
 * and this column's columnId.
 */
package com.huawei.vassistant.fusion.viewscategory.hotapp

import androidx.annotation.Keep
import com.huawei.vassistant.fusion.basic.di.navigateWithParams
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider
import com.huawei.vassistant.fusion.viewapi.view.provider.HomeGroupViewProvider
import com.huawei.vassistant.router.Router

@Router(path = "View.Path.CATEGORY_HOT_APP_VIEW")
@Keep
internal class GroupHotAppViewProvider(override val columnId: String) : HomeGroupViewProvider(columnId) {
    /**
     * Built on first read and then reused; a null result stays null rather than failing the cast.
     */
    private val dialogViewProvider by lazy {
        navigateWithParams(
            "View.Path.BASIC_HOT_APP_VIEW", arrayListOf(columnId),
            ViewProvider::class.java
        ) as ViewProvider?
    }

    override fun getSubViewProviders(): List<ViewProvider> = listOfNotNull(titleViewProvider, dialogViewProvider)

    override fun path(): String = "View.Path.CATEGORY_HOT_APP_VIEW"
}
