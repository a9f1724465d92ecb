/*
 * Wraps a LiveData list of form items so it can travel as MyLiveData.
 */
package com.huawei.basicviewhisuggestion.data

import androidx.lifecycle.LiveData
import com.huawei.basicviewapi.data.basic.MyLiveData

data class FormListLiveData(
    val formListLiveData: LiveData<List<FormItemView>>
) : MyLiveData
