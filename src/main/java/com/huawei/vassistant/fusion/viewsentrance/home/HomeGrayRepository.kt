/*
 * Holds the home gray state in LiveData, and setGrayState posts each new value to it.
 */
package com.huawei.vassistant.fusion.viewsentrance.home

import androidx.lifecycle.MutableLiveData

class HomeGrayRepository{

    //灰态更新回调使用同一个事件
    val grayState: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    fun setGrayState(data: Boolean){
        grayState.postValue(data)
    }
}
