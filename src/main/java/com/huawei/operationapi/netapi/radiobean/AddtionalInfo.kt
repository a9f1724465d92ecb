/*
 * Pairs nullable action and intent type strings; @Keep stops minification from renaming them.
 */
package com.huawei.operationapi.netapi.radiobean

import androidx.annotation.Keep

@Keep
data class AddtionalInfo(
    val actionType: String?,
    val intentType: String?
)
