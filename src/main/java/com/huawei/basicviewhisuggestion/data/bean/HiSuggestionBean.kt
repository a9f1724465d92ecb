/*
 * Immutable holder for one suggestion record; every property is nullable, so any absent value is
 * simply null.
 */
package com.huawei.basicviewhisuggestion.data.bean

data class HiSuggestionBean(
    val appInputInfoList: List<Any>?,
    val childAbilityInputInfoList: List<ChildAbilityInputInfo>?,
    val columnCount: Int?,
    val layoutId: String?,
    val pageId: Int?,
    val parentAbilityFormId: Int?,
    val recId: String?,
    val rowCount: Int?,
    val subRecId: Int?,
    val type: Any?
)
