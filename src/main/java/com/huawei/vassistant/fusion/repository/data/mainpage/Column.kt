/*
 * Holds one main-page column with nullable string fields and merges its id, extInfo and
 * clickAction into a non-null map of extra parameters.
 */
package com.huawei.vassistant.fusion.repository.data.mainpage

import com.huawei.vassistant.fusion.repository.data.common.ClickAction

data class Column(
    val columnId: String?,
    val columnName: String?,
    val columnNameVisible: String?,
    val type: String?,
    val contents: Any?, //Column直接返回的内容
    val topMargin: String?,
    val broadcastMessage: String?,
    val isTop: String?,
    val contentSource: String?, //see ContentSource
    val displayType: String?, //see DisplayType
    val order: Int?,
    val extInfo: String?,
    val maxContent: String?,//max count
    val columnIdentifier: String?,
    val clickAction: ClickAction?,

    //extra parameters
    var additions: MutableMap<String, Any?>?){
    //return a not null map
    fun getNoNullAdditions(): MutableMap<String, Any?> {
        // An existing additions map is reused and written into, so the caller sees the changes
        // there; otherwise a new map is returned and additions stays null.
        val map = additions ?: mutableMapOf()
        map["columnId"] = columnId ?: ""
        // True when extInfo is absent, null or prints as empty, so a non-empty extInfo already in
        // the map is kept.
        if ((if (map["extInfo"]?.toString().isNullOrEmpty()) "" else map["extInfo"]).toString().isEmpty()) {
            map["extInfo"] = extInfo ?: ""
        }
        // A null clickAction leaves any clickAction already in the map untouched.
        if(clickAction != null) map["clickAction"] = clickAction
        return map
    }
}
