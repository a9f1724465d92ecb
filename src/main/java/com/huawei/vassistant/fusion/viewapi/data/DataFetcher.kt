package com.huawei.vassistant.fusion.viewapi.data

import com.huawei.vassistant.service.inject.InjectPath

/**
 * Supplies the data of a view; path() returns the InjectPath whose create() yields this fetcher.
 */
interface DataFetcher {

    fun path(): InjectPath

    /**
     * Lifecycle hooks default to no-ops; override only those needed.
     */
    fun initData() {
    }

    fun clearData() {
    }

    fun recreate() {
    }

    fun updateData() {
    }
}
