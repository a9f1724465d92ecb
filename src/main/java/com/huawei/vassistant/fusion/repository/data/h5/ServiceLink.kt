package com.huawei.vassistant.fusion.repository.data.h5

/**
 * serviceLink
 */
data class ServiceLink(val webURL: String?)
