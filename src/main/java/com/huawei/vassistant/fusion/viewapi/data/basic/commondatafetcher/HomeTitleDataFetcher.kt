/*
 * Exposes a given home title LiveData as Data and builds its own inject path, whose create() hands
 * back this same instance instead of a new one. The path pairs its data name with the home title
 * view path, which is looked up by name.
 */
package com.huawei.vassistant.fusion.viewapi.data.basic.commondatafetcher

import androidx.lifecycle.LiveData

import com.huawei.basicviewapi.data.basic.Data
import com.huawei.vassistant.fusion.repository.data.mainpage.MainPageColumnInfo
import com.huawei.vassistant.fusion.viewapi.data.basic.BasicDataFetcher
import com.huawei.vassistant.fusion.viewapi.data.basic.HomeTitleData
import com.huawei.vassistant.service.inject.InjectFactory
import com.huawei.vassistant.service.inject.InjectPath

import org.koin.core.component.KoinComponent

/**
 * For the home title view
 */
class HomeTitleDataFetcher(private val titleLiveData: LiveData<MainPageColumnInfo>) :
    BasicDataFetcher(),
    KoinComponent {
    /**
     * Each read builds a new HomeTitleData around the same LiveData, so observers all see one
     * source.
     */
    override val data: Data
        get() = HomeTitleData(titleLiveData)

    override fun path(): InjectPath {
        // The looked-up value is cast to InjectPath; any other type makes the cast throw
        // ClassCastException.
        return object : InjectPath(
            "Data.Path.BASIC_TITLE_HOME_DATA",
            InjectFactory.getPathByName(
                "View.Path.BASIC_TITLE_HOME_VIEW").get() as InjectPath) {
            override fun create(): BasicDataFetcher {
                // Returning the enclosing instance means each create() through this path yields
                // this one fetcher.
                return this@HomeTitleDataFetcher
            }
        }
    }
}
