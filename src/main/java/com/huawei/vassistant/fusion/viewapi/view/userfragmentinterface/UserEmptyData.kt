package com.huawei.vassistant.fusion.viewapi.view.userfragmentinterface

import androidx.lifecycle.LiveData

/**
 * Holds the UserEmptyInfo stream as read-only LiveData for observers.
 */
class UserEmptyData (val liveData: LiveData<UserEmptyInfo>) {
}
