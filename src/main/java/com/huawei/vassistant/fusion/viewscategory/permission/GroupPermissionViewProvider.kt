/*
 * Supplies the permission column, which holds a single provider fetched lazily through
 * navigateWithParams with the basic permission path and columnId.
 */
package com.huawei.vassistant.fusion.viewscategory.permission

import androidx.annotation.Keep
import com.huawei.vassistant.fusion.basic.di.navigateWithParams
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider
import com.huawei.vassistant.fusion.viewapi.view.provider.HomeGroupViewProvider
import com.huawei.vassistant.router.Router

@Router(path = "View.Path.CATEGORY_PERMISSION_VIEW")
@Keep
internal class GroupPermissionViewProvider(override val columnId: String)
    : HomeGroupViewProvider(columnId) {
    private val permissionViewProvider by lazy {
        navigateWithParams(
            "View.Path.BASIC_PERMISSION_VIEW", arrayListOf(columnId),
            ViewProvider::class.java
        ) as ViewProvider?
    }

    /**
     * No title provider is added here, so a null permission provider yields an empty list.
     */
    override fun getSubViewProviders(): List<ViewProvider> = listOfNotNull(permissionViewProvider)

    override fun path(): String = "View.Path.CATEGORY_PERMISSION_VIEW"
}
