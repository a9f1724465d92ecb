/*
 * Wraps the live list of H5 info in a MyLiveData, which the fetcher returns as Data.
 */
package com.huawei.vassistant.fusion.views.h5.data

import androidx.lifecycle.LiveData
import com.huawei.basicviewapi.data.basic.MyLiveData
import com.huawei.vassistant.fusion.repository.data.h5.H5Info

data class H5LiveData(val h5LiveData: LiveData<List<H5Info>>): MyLiveData
