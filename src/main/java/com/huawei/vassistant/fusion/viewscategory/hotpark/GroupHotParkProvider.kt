/*
 * Combines the column title with a parking sub-view. Its provider is fetched once, on demand,
 * through navigateWithParams with the basic hot-park path and columnId.
 */
package com.huawei.vassistant.fusion.viewscategory.hotpark

import androidx.annotation.Keep
import com.huawei.vassistant.fusion.basic.di.navigateWithParams
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider
import com.huawei.vassistant.fusion.viewapi.view.provider.HomeGroupViewProvider
import com.huawei.vassistant.router.Router

/**
 * 停车会话View组合类
 */
@Keep
@Router(path = "View.Path.CATEGORY_HOT_PARK_VIEW")
internal class GroupHotParkProvider(override val columnId: String) : HomeGroupViewProvider(columnId) {
    private val basicHotParkViewProvider by lazy {
        navigateWithParams("View.Path.BASIC_HOT_PARK_VIEW",
            arrayListOf(columnId), ViewProvider::class.java) as ViewProvider?}

    /**
     * Title comes first; either entry is dropped when null, so the list can hold zero, one or two
     * providers.
     */
    override fun getSubViewProviders(): List<ViewProvider> = listOfNotNull(titleViewProvider, basicHotParkViewProvider)

    override fun path(): String = "View.Path.CATEGORY_HOT_PARK_VIEW"
}
