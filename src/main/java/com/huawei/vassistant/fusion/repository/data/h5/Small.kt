package com.huawei.vassistant.fusion.repository.data.h5

/**
 * small
 */
data class Small(val url: String?)
