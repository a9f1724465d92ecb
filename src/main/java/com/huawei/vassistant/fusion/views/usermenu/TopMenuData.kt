/*
 * Wraps the top-menu LiveData as Data, so holders observe changes instead of reading one fixed
 * value.
 */
package com.huawei.vassistant.fusion.views.usermenu

import androidx.lifecycle.MutableLiveData
import com.huawei.basicviewapi.data.basic.Data

data class TopMenuData(val topMenuLiveData :MutableLiveData<TopMenu>) : Data
