package com.huawei.vassistant.fusion.views.usermenu

/**
 * 顶部入口对象
 *
 */
data class TopMenu(
    var title: String
)
