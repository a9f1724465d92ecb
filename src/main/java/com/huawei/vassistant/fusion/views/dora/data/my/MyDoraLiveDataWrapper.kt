/*
 * Wraps the fetcher's Dora list LiveData so it can be returned as MyLiveData.
 */
package com.huawei.vassistant.fusion.views.dora.data.my

import androidx.lifecycle.LiveData
import com.huawei.basicviewapi.data.basic.MyLiveData

data class MyDoraLiveDataWrapper(val doraListLiveData: LiveData<MyDoraData>) : MyLiveData
