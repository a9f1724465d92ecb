/*
 * Base for fetchers that take an Android Context from Koin and expose a Data value; initData
 * forwards to the doInitData hook, and the other lifecycle calls do nothing unless overridden.
 */
package com.huawei.vassistant.fusion.viewapi.data.basic

import android.content.Context

import com.huawei.basicviewapi.data.basic.Data
import com.huawei.vassistant.fusion.viewapi.data.DataFetcher

import org.koin.core.component.KoinComponent

/**
 * Basic DataFetcher
 */
abstract class BasicDataFetcher : DataFetcher, KoinComponent {
    /**
     * Resolved lazily on first access, so Koin must already hold a Context by then.
     */
    protected val context: Context by lazy {
        getKoin().get()
    }

    override fun initData() {
        doInitData()
    }

    protected open fun doInitData() {
    }

    override fun clearData() {
    }

    override fun recreate() {
    }

    override fun updateData() {
    }

    abstract val data: Data?
}
