/*
 * Wraps a LiveData of WeiboInfo lists as MyLiveData. equals and hashCode both delegate to the
 * wrapped LiveData object, so the wrapper keeps the equals/hashCode contract and two wrappers
 * around the same holder compare equal.
 */
package com.huawei.basicviewweibo

import androidx.lifecycle.LiveData
import com.huawei.basicviewapi.data.basic.MyLiveData
import com.huawei.operationapi.data.weibo.WeiboInfo

class WeiboLiveData(val weiboLiveData: LiveData<List<WeiboInfo>>): MyLiveData {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WeiboLiveData) return false

        if (weiboLiveData != other.weiboLiveData) return false

        return true
    }

    override fun hashCode(): Int {
        return weiboLiveData.hashCode()
    }

    override fun toString(): String {
        return "WeiboLiveData(weiboLiveData=$weiboLiveData)"
    }
}
