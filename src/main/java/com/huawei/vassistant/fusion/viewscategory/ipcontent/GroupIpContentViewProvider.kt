/*
 * Pairs the column title with an IP-content provider obtained through navigateWithParams for the
 * basic IP-content path, passing columnId as the only parameter.
 */
package com.huawei.vassistant.fusion.viewscategory.ipcontent

import androidx.annotation.Keep
import com.huawei.vassistant.fusion.basic.di.navigateWithParams
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider
import com.huawei.vassistant.fusion.viewapi.view.provider.HomeGroupViewProvider
import com.huawei.vassistant.router.Router

@Keep
@Router(path = "View.Path.CATEGORY_IP_CONTENT_VIEW")
internal class GroupIpContentViewProvider(override val columnId: String) : HomeGroupViewProvider(columnId) {
    /**
     * Resolved on first access by getSubViewProviders and kept for the rest of this object's life.
     */
    private val dialogViewProvider by lazy {
        navigateWithParams("View.Path.BASIC_IP_CONTENT_VIEW", arrayListOf(columnId),
            ViewProvider::class.java) as ViewProvider?
    }

    override fun getSubViewProviders(): List<ViewProvider> = listOfNotNull(titleViewProvider, dialogViewProvider)

    override fun path(): String = "View.Path.CATEGORY_IP_CONTENT_VIEW"
}
