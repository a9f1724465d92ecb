/*
 * Joins a nullable body and a nullable head into one command.
 */
package com.huawei.operationapi.netapi.radiobean

import androidx.annotation.Keep

@Keep
data class Command(
    val body: Body?,
    val head: Head?
)
