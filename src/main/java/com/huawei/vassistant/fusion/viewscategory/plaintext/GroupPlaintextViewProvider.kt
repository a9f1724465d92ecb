/*
 * Provides a plain-text column whose only content is the inherited title provider; no extra
 * provider is fetched.
 */
package com.huawei.vassistant.fusion.viewscategory.plaintext

import androidx.annotation.Keep
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider
import com.huawei.vassistant.fusion.viewapi.view.provider.HomeGroupViewProvider
import com.huawei.vassistant.router.Router

@Keep
@Router(path = "View.Path.CATEGORY_PLAIN_TEXT_VIEW")
internal class GroupPlaintextViewProvider(override val columnId: String) : HomeGroupViewProvider(columnId) {
    /**
     * Returns an empty list when titleViewProvider is null, otherwise a one-element list.
     */
    override fun getSubViewProviders(): List<ViewProvider> = listOfNotNull(titleViewProvider)

    override fun path(): String = "View.Path.CATEGORY_PLAIN_TEXT_VIEW"
}
