/*
 * File entry that holds only an optional duration kept as text.
 */
package com.huawei.vassistant.fusion.repository.data.radio

data class FileInfo(
    val duration: String?
)
