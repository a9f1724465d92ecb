/*
 * Wraps a LiveData of UserEmptyInfo so it can be passed around as a Data item.
 */
package com.huawei.vassistant.fusion.viewapi.view.userfragmentinterface

import androidx.lifecycle.LiveData
import com.huawei.basicviewapi.data.basic.Data

class UserEmptyData (val liveData: LiveData<UserEmptyInfo>) : Data {
}
