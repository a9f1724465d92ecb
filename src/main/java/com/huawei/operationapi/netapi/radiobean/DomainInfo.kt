/*
 * Pairs nullable category and subcategory ids, both stored as strings rather than numbers.
 */
package com.huawei.operationapi.netapi.radiobean

import androidx.annotation.Keep

@Keep
data class DomainInfo(
    val categoryId: String?,
    val subcategoryId: String?
)
