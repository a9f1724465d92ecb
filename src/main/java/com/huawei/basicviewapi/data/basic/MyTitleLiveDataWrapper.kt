/*
 * Wraps a MyTitleData LiveData stream so it can travel as MyLiveData.
 */
package com.huawei.basicviewapi.data.basic

import androidx.lifecycle.LiveData

class MyTitleLiveDataWrapper(
    val myTitleLiveData: LiveData<MyTitleData>
) : MyLiveData
