/*
 * Bundles a Body with a Head; generated equality compares both, nulls included.
 */
package com.huawei.operationapi.data.weibo

data class Command(
    val body: Body?,
    val head: Head?
)
