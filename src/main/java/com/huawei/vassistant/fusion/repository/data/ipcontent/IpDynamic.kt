/*
 * Holds one nullable dynamic-content string, and Provider keeps a list of these.
 */
package com.huawei.vassistant.fusion.repository.data.ipcontent

data class IpDynamic (
        val ipDynamicContent: String?
)
