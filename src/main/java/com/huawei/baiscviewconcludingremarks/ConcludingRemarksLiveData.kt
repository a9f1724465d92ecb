/*
 * Carries one text string as a MyLiveData entry, with data-class equality.
 */
package com.huawei.baiscviewconcludingremarks

import com.huawei.basicviewapi.data.basic.MyLiveData

data class ConcludingRemarksLiveData(
    val text: String
) : MyLiveData
