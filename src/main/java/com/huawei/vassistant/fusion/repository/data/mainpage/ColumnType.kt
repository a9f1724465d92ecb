/*
 * String values for Column.type, naming the kinds of column such as skills, lists, banners and
 * placeholders.
 */
package com.huawei.vassistant.fusion.repository.data.mainpage

object ColumnType {
    const val SKILL = "RECOMMEND_SKILL" //技能
    const val LIST = "LIST"
    const val BANNER = "BANNER" //banner
    const val SCENE = "SCENE"
    const val PLACE_HOLDER = "PLACE_HOLDER"
    const val EMOTIONAL_TITLE = "EMOTIONAL_TITLE"
    const val COMMON_ITEM = "COMMON_ITEM"
}
