/*
 * Top-level payload holding a nullable list of IpContentBeanItem groups.
 */
package com.huawei.vassistant.fusion.repository.data.ipcontent

data class IpContentBean(
    val items: ArrayList<IpContentBeanItem>?
)
