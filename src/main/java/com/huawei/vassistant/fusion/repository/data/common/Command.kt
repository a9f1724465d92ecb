/*
 * Wrapper whose only field is an optional Body of type T.
 */
package com.huawei.vassistant.fusion.repository.data.common

data class Command<T>(
    val body: Body<T>?
)
