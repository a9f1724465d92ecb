package com.huawei.operationapi.netapi.radiobean

import androidx.annotation.Keep

/**
 * 音乐、电台边弹控件的模板字段
 */
@Keep // 类混淆黑名单，不允许类和类成员混淆
data class TemplateContent(
        val ability: AbilityXXX?,
        val addtionalInfo: AddtionalInfo?,
        val directive: Directive?,
        val directiveUrl: String?,
        val extendInfo: ExtendInfo?,
        val items: List<Item?>?,
        val title: String?,
        val dataSource: List<DataSource>?,
        val newsInfos: List<NewsInfo>?)
