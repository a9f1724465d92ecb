package com.huawei.vassistant.fusion.viewapi.data.basic

import androidx.lifecycle.LiveData

import com.huawei.basicviewapi.data.basic.MyLiveData
import com.huawei.vassistant.fusion.repository.data.mainpage.MainPageColumnInfo

/**
 * HomeTitleData
 * Wraps the LiveData of the home title column info.
 */
data class HomeTitleData(val titleLiveData: LiveData<MainPageColumnInfo>) : MyLiveData
