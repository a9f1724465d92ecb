/*
 * Gathers a provider's text fields, player image fields, a Theme and its IpDynamic list. Every
 * field is nullable, so callers must handle absent values.
 */
package com.huawei.vassistant.fusion.repository.data.ipcontent

data class Provider(
        val id: String?,
        val name: String?,
        val nickname: String?,
        val desc: String?,
        val iconUrl: String?,
        val requestWord: String?,
        val source: String?,
        val playerLoadingImage: String?,
        val playerProgressbarImage: String?,
        val theme: Theme?,
        val ipDynamicList: ArrayList<IpDynamic>?
)
