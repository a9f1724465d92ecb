/*
 * Wraps a LiveData of ReadLaterData lists so it can be passed as MyLiveData. Equality and hashing
 * delegate to the wrapped LiveData object, so two wrappers match exactly when their LiveData
 * instances are equal by LiveData's own equals.
 */
package com.huawei.basicviewreadlater

import androidx.lifecycle.LiveData
import com.huawei.basicviewapi.data.basic.MyLiveData
import com.huawei.basicviewreadlater.provider.ReadLaterData

class ReadLaterListLiveDataWrapper(val readLaterListLiveData: LiveData<List<ReadLaterData>>): MyLiveData {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReadLaterListLiveDataWrapper) return false

        // This compares the LiveData holders themselves, not the lists they currently contain.
        if (readLaterListLiveData != other.readLaterListLiveData) return false

        return true
    }

    override fun hashCode(): Int {
        return readLaterListLiveData.hashCode()
    }

    override fun toString(): String {
        return "ReadLaterListLiveDataWrapper(readLaterListLiveData=$readLaterListLiveData)"
    }
}
