/*
 * Builds a group whose title depends on the dora provider. The dora provider is resolved first,
 * and its title data then picks the title provider. Both are returned as sub-providers.
 */
package com.huawei.vassistant.fusion.views.dora

import androidx.annotation.Keep
import com.huawei.vassistant.fusion.basic.di.navigate
import com.huawei.vassistant.fusion.basic.di.navigateWithParams
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider
import com.huawei.vassistant.fusion.viewapi.view.provider.GroupViewProvider
import com.huawei.vassistant.router.Router

@Keep
@Router(path = "View.Path.CATEGORY_DORA_MY_VIEW")
class GroupMyDoraViewProvider : GroupViewProvider() {

    private val titleViewProvider: ViewProvider? by lazy {
        // Reading this forces doraViewProvider. If that is null or gives no title data, there is
        // no title provider.
        doraViewProvider?.getTitleData()?.let {
            navigateWithParams<ViewProvider>("View.Path.BASIC_TITLE_MY_VIEW", listOf(it))
        }
    }

    private val doraViewProvider: ViewProvider? by lazy {
        navigate("View.Path.BASIC_DORA_MY_VIEW")
    }

    /**
     * Built on the first getSubViewProviders call and cached afterward. The title comes first and
     * nulls are dropped.
     */
    private val viewProviders: List<ViewProvider> by lazy {
        listOfNotNull(titleViewProvider, doraViewProvider)
    }

    override fun getSubViewProviders(): List<ViewProvider> {
        return viewProviders
    }

    override fun path(): String = "View.Path.CATEGORY_DORA_MY_VIEW"

}
