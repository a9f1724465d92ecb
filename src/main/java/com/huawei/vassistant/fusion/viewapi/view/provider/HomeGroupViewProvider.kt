package com.huawei.vassistant.fusion.viewapi.view.provider

import androidx.annotation.Keep
import com.huawei.vassistant.fusion.basic.di.navigateWithParams
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider

/**
 * Group view provider for a home column, with a lazily resolved title view provider
 */
@Keep
abstract class HomeGroupViewProvider(open val columnId: String) : GroupViewProvider(columnId) {

    /**
     * Resolved on first access from the title path with columnId as its only parameter. The result
     * may be null.
     */
    val titleViewProvider: ViewProvider? by lazy {
        navigateWithParams(
            "View.Path.BASIC_TITLE_HOME_VIEW",
            listOf(this.columnId),
            ViewProvider::class.java
        )
    }
}
