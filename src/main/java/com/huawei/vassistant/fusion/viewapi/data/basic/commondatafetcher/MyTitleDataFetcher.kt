/*
 * Wraps a given LiveData of MyTitleData in MyTitleLiveDataWrapper as its Data and builds an inject
 * path whose create() returns this instance. That path pairs its data name with the "my" title
 * view path, which is looked up by name.
 */
package com.huawei.vassistant.fusion.viewapi.data.basic.commondatafetcher

import androidx.lifecycle.LiveData

import com.huawei.basicviewapi.data.basic.Data
import com.huawei.basicviewapi.data.basic.MyTitleData
import com.huawei.basicviewapi.data.basic.MyTitleLiveDataWrapper
import com.huawei.vassistant.fusion.viewapi.data.basic.BasicDataFetcher
import com.huawei.vassistant.service.inject.InjectFactory
import com.huawei.vassistant.service.inject.InjectPath

/**
 * MyTitleDataFetcher
 */
class MyTitleDataFetcher(private val myTitleLiveData: LiveData<MyTitleData>) :
    BasicDataFetcher() {
    /**
     * A new wrapper is built on every read, always around the same LiveData.
     */
    override val data: Data get() = MyTitleLiveDataWrapper(myTitleLiveData)

    override fun path(): InjectPath {
        return object : InjectPath(
            "Data.Path.BASIC_TITLE_MY_DATA",
            InjectFactory.getPathByName(
                "View.Path.BASIC_TITLE_MY_VIEW").get() as InjectPath) {
            /**
             * Every create() call on this path shares this one fetcher and its LiveData.
             */
            override fun create(): BasicDataFetcher {
                return this@MyTitleDataFetcher
            }
        }
    }
}
