/*
 * Exposes title data as a read-only LiveData stream for observers.
 */
package com.huawei.basicviewapi.data

import androidx.lifecycle.LiveData
import com.huawei.basicviewapi.data.basic.MyTitleData

interface TitleDataFetcher {
    val titleLiveData: LiveData<MyTitleData>
}
