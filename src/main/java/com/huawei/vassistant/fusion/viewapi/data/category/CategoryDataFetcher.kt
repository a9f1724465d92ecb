/*
 * Forwards lifecycle calls to child fetchers: a subclass supplies the list, and clear, init,
 * recreate and update each go to every non-null child in list order.
 */
package com.huawei.vassistant.fusion.viewapi.data.category

import com.huawei.vassistant.fusion.viewapi.data.DataFetcher
import org.koin.core.component.KoinComponent

/**
 * Card category data fetcher
 *
 */
abstract class CategoryDataFetcher : DataFetcher, KoinComponent {
    /**
     * Get the data fetcher list
     */
    abstract fun getSubDataFetchers() : List<DataFetcher?>

    override fun clearData() {
        // Here and below, the list is re-read on each call and null entries are skipped.
        getSubDataFetchers().forEach {
            it?.clearData()
        }
    }

    override fun initData() {
        getSubDataFetchers().forEach {
            it?.initData()
        }
    }

    override fun recreate() {
        getSubDataFetchers().forEach {
            it?.recreate()
        }
    }

    override fun updateData() {
        getSubDataFetchers().forEach {
            it?.updateData()
        }
    }
}
