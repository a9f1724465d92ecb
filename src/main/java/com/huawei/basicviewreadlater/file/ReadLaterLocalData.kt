package com.huawei.basicviewreadlater.file

/**
 * ReadLaterLocalData
 */
data class ReadLaterLocalData(
    val sourceFile: List<String>,
    val isFromWebo: Boolean,
    val htmlPath: String,
    val parentPath: String,
    val htmlName: String
)
