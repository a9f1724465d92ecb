/*
 * Wraps a CovidStatusInfo LiveData stream so it can be passed as MyLiveData.
 */
package com.huawei.basicviewcovidstatus.data

import androidx.lifecycle.LiveData
import com.huawei.basicviewapi.data.basic.MyLiveData
import com.huawei.operationapi.data.covidstatus.CovidStatusInfo

class CovidStatusLiveDataWrapper(
    val covidStatusLiveData: LiveData<CovidStatusInfo>
) : MyLiveData
