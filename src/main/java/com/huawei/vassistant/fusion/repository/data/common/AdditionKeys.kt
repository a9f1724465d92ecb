/*
 * Constant string keys, such as tag, abilityId, columnId, cardTemplate and clickAction, gathered
 * in one object so each key is referenced by name instead of a literal.
 */
package com.huawei.vassistant.fusion.repository.data.common

object AdditionKeys {
    const val TAG = "tag"
    const val ABILITY_ID = "abilityId"
    const val COLUMN_ID = "columnId"
    const val CONTENT_ID = "contentId"
    const val EXTINFO = "extInfo"
    const val COLUMN_TYPE = "columnType"
    const val CARD_TEMPLATE = "cardTemplate"
    const val BROADCAST_MESSAGE = "broadcastMessage"
    const val TITLE = "title"
    const val CLICK_ACTION = "clickAction" //点击操作
}
